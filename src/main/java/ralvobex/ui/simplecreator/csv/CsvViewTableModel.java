package ralvobex.ui.simplecreator.csv;

import javax.swing.table.AbstractTableModel;

import ralvobex.tools.simplecreator.csv.CSVImportModel;
import ralvobex.tools.simplecreator.csv.CSVImportModel.View;
import ralvobex.tools.simplecreator.csv.CSVImportModel.ViewField;

/**
 * Shows one view's layout as rows of name, width and visible, built from the model's fields. Edits
 * stay in the cached rows until updateView copies them back.
 */
public class CsvViewTableModel extends AbstractTableModel {

	CSVImportModel model = null;
	View view = null;
	Object[][] data = null;
	
	public void setModel(CSVImportModel model) {
		this.model=model;
		fireTableDataChanged();
	}

	/**
	 * The rows are built once and cached, one per model field. The cache is cleared whenever
	 * setView switches views.
	 */
	private Object[][] getData() {
		View view = getView();
		if (data==null) {
			if (!isReady()) {
				throw new RuntimeException("not ready");
			}
			int rows = model.getFieldCount();
			int cols = 3;
			data = new Object[rows][cols];
			int lastViewFieldIdx = 0;
			// Acchiappa tutti i campi in ViewField, in ordine,
			// e li mette alle prime righe del data
			for (int i=0; i<view.fields.size(); i++) {
				// trova il corrispondente campo in TableField
				int modelFieldIdx = -1;
				// If field names repeat, the last match wins.
				for (int j=0; j<rows; j++) {
					if (model.getField(j).name.equals(view.getViewField(i).name)) {
						modelFieldIdx=j;
					}
				}
				if (modelFieldIdx!=-1) {
					model.getField(modelFieldIdx);
					// Fields in the view fill the first rows, in view order.
					data[lastViewFieldIdx][0]=view.getViewField(i).name;
					data[lastViewFieldIdx][1]=new Integer(view.getViewField(i).width);
					data[lastViewFieldIdx][2]=new Boolean(true);
					lastViewFieldIdx++;
				}

			}
			// Acchiappa tutti i campi in TableField,
			// che non sono in ViewField,
			// e li mette nelle righe dopo quelli della vista
			for (int i=0; i<rows; i++) {
				String fieldName = model.getField(i).name;
				boolean skip = false;
				// controlla se c'è già, se si skip=true
				for (int j=0; j<view.fields.size(); j++) {
					if (view.getViewField(j).name.equals(fieldName)) {
						skip=true;
						break;
					}
				}
				// Fields not in the view go to the rows after the view's fields, with width 25.
				if (!skip) {
					// scrive data
					data[lastViewFieldIdx][0]=model.getField(i).name;
					data[lastViewFieldIdx][1]=new Integer(25);
					data[lastViewFieldIdx][2]=new Boolean(true);
					lastViewFieldIdx++;
				}
			}
			// Prende tutti i campi in data e cerca i corrispettivi campi in ViewField
			// Se c'è metti in data la size di ViewField
			// Se non c'è segna il campo come non visibile (false)
			for (int i=0; i<rows; i++) {
				String fieldName = (String)data[i][0];
				ViewField viewField = view.getViewField(fieldName);
				if (viewField==null) {
					data[i][2]=new Boolean(false);
				} else {
					data[i][1]=new Integer(viewField.width);
				}
			}
			
		}
		return data;
	}
	
	/**
	 * Rebuilds the view's field list from the rows in row order, dropping invisible rows.
	 */
	public void updateView() {
		View view = getView();
		// The rows are built from the view before it is cleared.
		getData();
		view.fields.clear();
		for (int i=0; i<getRowCount(); i++) {
			Integer width  = (Integer)getValueAt(i,1);
			Boolean visible = (Boolean)getValueAt(i,2);
			if (visible.equals(Boolean.TRUE)) {
				ViewField vf = new ViewField();
				vf.width=width.intValue();
				vf.name = getValueAt(i,0).toString();
				view.fields.add(vf);
			}
		}
	}
	
	/**
	 * Swaps the row with the one below; the last row stays put.
	 */
	public void moveDown(int row) {
		if (row < getRowCount() - 1) {
			moveUp(row + 1);
		}
	}

	/**
	 * Swaps the row with the one above; the first row stays put.
	 */
	public void moveUp(int row) {
		if (row > 0) {
			Object[] above = data[row - 1];
			data[row - 1] = data[row];
			data[row] = above;
			fireTableDataChanged();
		}
	}

	private Object[] getRow(int row) {
		return data[row];
	}

	public void setView(View view) {
		// This is false on the first call because view is still null, so nothing is written
		// back then.
		if (isReady()) {
			updateView();
		}
		// Clearing the cache makes getData build the rows for the new view.
		data=null;
		this.view=view;
		fireTableDataChanged();
	}
	
	/**
	 * Indica se il modello della tabella è
	 * pronto ad essere usato.
	 * @return true se si può usare
	 */
	private boolean isReady() {
		if (model!=null && view!=null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	View getView() {
		return view;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return getRow(rowIndex)[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		if (!isReady()) return 0;
		return getData().length;
	}

	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0: // nome
				return String.class;
			case 1: // width
				return Integer.class;
			case 2: // visible
				return Boolean.class;
			default:
				throw new RuntimeException("invalid column");
		}
	}
	
	public String getColumnName(int columnIndex) {
		String[] columnNames = {"name","width","visible"};
		return columnNames[columnIndex];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Names are read-only, while width and visible can be edited.
		if (columnIndex>0) return true;
		return false;
	}
	
	public void setValueAt(Object val, int row, int col) {
		Object[] rowData = getRow(row);
		// Changes only the cached row. The view itself is untouched until updateView runs.
		rowData[col]=val;
	}
	
}
