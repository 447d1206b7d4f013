/*
 * Shows the fields of a CSVImportModel in a Swing table, one row per field, with three editable
 * columns: name, type as an Integer, and default value. setModel swaps the backing model, and the
 * table stays empty until a model is set. Edits are written straight into the TableField objects
 * the model returns, so they change the shared import model in place.
 */
package ralvobex.ui.simplecreator.csv;

import javax.swing.table.AbstractTableModel;

import ralvobex.tools.simplecreator.csv.CSVImportModel;
import ralvobex.tools.simplecreator.csv.CSVImportModel.TableField;

public class CsvFieldsTableModel extends AbstractTableModel {

	CSVImportModel model = null;
	/**
	 * Replacing the model fires a full data change so the table reads the row count and cells
	 * again; passing null empties it through getRowCount.
	 */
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
		TableField tf = model.getField(rowIndex);
		switch (columnIndex) {
			case 0: // nome
				return tf.name;
			case 1: // type
				return new Integer(tf.type);
			case 2: // def
				return tf.def;
			default:
				throw new RuntimeException("invalid column");
		}
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		if (!isReady()) return 0;
		return model.getFieldCount();
	}

	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0: // nome
				return String.class;
			case 1: // type
				return Integer.class;
			case 2: // default
				return String.class;
			default:
				throw new RuntimeException("invalid column");
		}
	}
	
	public String getColumnName(int columnIndex) {
		String[] columnNames = {"field name","type","default"};
		return columnNames[columnIndex];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
	
	/**
	 * Changes the TableField object held by the import model directly, and fires no change event
	 * afterwards.
	 */
	public void setValueAt(Object val, int row, int col) {
		TableField tf = model.getField(row);
		switch (col) {
			case 0: // nome
				tf.name = String.valueOf(val);
				break;
			case 1: // type
				// The cast relies on the Integer class that getColumnClass declares for this
				// column; a value of any other type throws ClassCastException.
				tf.type = ((Integer)val).intValue();
				break;
			case 2: // default
				tf.def = String.valueOf(val);
				break;
			default:
				throw new RuntimeException("invalid column");
		}
	}
	
}
