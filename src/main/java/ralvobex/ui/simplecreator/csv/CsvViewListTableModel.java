/*
 * Lists the views of a CSVImportModel in a one-column Swing table, one row per view, and lets each
 * view name be edited in place. It shows no rows until setModel supplies a model.
 */
package ralvobex.ui.simplecreator.csv;

import javax.swing.table.AbstractTableModel;

import ralvobex.tools.simplecreator.csv.CSVImportModel;

public class CsvViewListTableModel extends AbstractTableModel {

	CSVImportModel model = null;
	public void setModel(CSVImportModel model) {
		this.model=model;
		fireTableDataChanged();
	}

	/**
	 * Indica se il modello della tabella è
	 * pronto ad essere usato.
	 * @return true se si può usare
	 */
	private boolean isReady() {
		if (model!=null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getView(rowIndex).name;
	}


	@Override
	public int getColumnCount() {
		return 1;
	}


	@Override
	public int getRowCount() {
		if (!isReady()) return 0;
		return model.getViewCount();
	}
	
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0: // nome
				return String.class;
			default:
				throw new RuntimeException("invalid column");
		}
	}
	
	public String getColumnName(int columnIndex) {
		String[] columnNames = {"view name"};
		return columnNames[columnIndex];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
	
	/**
	 * The column index is ignored because there is only one column; String.valueOf turns a null
	 * value into the text "null".
	 */
	public void setValueAt(Object val, int row, int col) {
		model.getView(row).name = String.valueOf(val);
	}
	
}
