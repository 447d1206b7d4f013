/*
 * Table model listing the databases found in one environment's base directory, one row per
 * database across five text columns. setEnvironment selects the environment; reloadDatabases scans
 * for ".pdb" files that isProbablyRalvoBex accepts and opens each one through the environment, so
 * rows hold the opened database objects. Files that fail to open are reported on stderr and left
 * out of the list.
 */
package ralvobex.ui.databaselist;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;

public class DBListTableModel extends AbstractTableModel
{
	RalvoBexEnvironment environment = null;
	String[] columnNames =
	{"Title", "File", "Dirty", "Records", "Warnings"};
	/**
	 * Row order follows the order listFiles returned; DBListPanel matches these objects by
	 * identity.
	 */
	List pilotdbs = new LinkedList();

	public void setEnvironment(Component c, File env) throws IOException
	{
		this.environment = RalvoBexEnvironment.getEnvironment(env);
		reloadDatabases(c);
		fireTableDataChanged();
	}

	/**
	 * Requires setEnvironment to have run; until then the environment is null.
	 */
	public File getEnvironment()
	{
		return (environment.getBaseDirectory());
	}

	public int getRowCount()
	{
		return pilotdbs.size();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public Object getValueAt(int row, int col)
	{
		RalvoBexDatabase db = (RalvoBexDatabase) pilotdbs.get(row);
		switch (col)
		{
			case 0 :
				return db.getTitle();
			case 1 :
				// A failure to resolve the file is shown as error text in the cell rather than
				// thrown to the table.
				try
				{
					File f = environment.getFile(db);
					return f.getName();
				}
				catch (Exception e)
				{
					return new StringBuffer("!ERROR : ").append(e.toString()).toString();
				}
			case 2 :
				return db.isDirty() ? "yes" : "no";
			case 3 :
				return String.valueOf(db.getRecordCount());
			case 4 :
			{
				if (!db.hasWarnings())
					return "none";
				Iterator warnings = db.getWarnings();
				StringBuffer sb = new StringBuffer();
				while (warnings.hasNext())
				{
					if (sb.length() > 0)
						sb.append(", ");
					sb.append(warnings.next());
					sb.append("\n");
				}
				return sb.toString();
			}
			default :
				return "error";
		}
	}

	public RalvoBexDatabase getDatabase(int row)
	{
		return (RalvoBexDatabase) pilotdbs.get(row);
	}

	public void reloadDatabases(Component comp)
	{

		// Without an environment the existing rows are kept and no change event fires.
		if (this.environment == null)
			return;

		pilotdbs.clear();
		File f = this.environment.getBaseDirectory();

		File pdbs[] = f.listFiles(new FileFilter()
		{
			public boolean accept(File f)
			{
				// The extension check is case-insensitive, so "X.PDB" passes; the content check
				// then reads the file itself.
				boolean endsWithPdb = f.getAbsolutePath().toLowerCase().endsWith(".pdb");
				if (!endsWithPdb)
					return (false);
				try
				{
					return (RalvoBexDatabase
						.isProbablyRalvoBex(new FileInputStream(f)));
				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
		});

		for (int i = 0; i < pdbs.length; i++)
		{
			f = pdbs[i];
			RalvoBexDatabase db;
			try
			{
				// Only the bare file name is passed, not the full path.
				String rel = f.getName();

				db = environment.openDatabaseByFilename(rel);
				pilotdbs.add(db);
			}
			catch (Exception e)
			{
				try
				{
					System.err.println(new StringBuffer("Unable to open:").append(f.getCanonicalPath()).toString());
					e.printStackTrace();
				} catch (Exception e1)
				{
					// ignore
				}
			}
		}

		fireTableDataChanged();
	}

	public String getColumnName(int column)
	{

		return (columnNames[column]);
	}

}
