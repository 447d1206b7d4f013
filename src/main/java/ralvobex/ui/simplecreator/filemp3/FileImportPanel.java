/*
 * Swing panel that gathers a list of directories, a file-name filter, a subdirectory flag and
 * checkboxes for which file and MP3 properties to import, then runs an import Plugin that writes a
 * new .pdb file into the current environment's base directory. Each getter builds its component on
 * first call and caches it, and the constructor's layout calls force all of them into being.
 * actionPerformed routes the button clicks. OK starts run on a new thread, which copies the widget
 * state into the Plugin, executes it, posts a created-database or error Command to the Application
 * and then notifies the registered listeners. Cancel only notifies the listeners.
 */
package ralvobex.ui.simplecreator.filemp3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

import ralvobex.RalvoBexDatabase;
import ralvobex.tools.simplecreator.filemp3.Plugin;
import ralvobex.ui.Application;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.images.Images;
import ralvobex.ui.util.FlatJButton;

/**
 * A Panel for importing whole directories, or MP3s.
 */
public class FileImportPanel
	extends JPanel
	implements ActionListener, Runnable {

	/**
	 * Shows the panel alone in a modal dialog, using the no-argument constructor, so no
	 * Application is attached.
	 */
	public static void main( String[] args ) {

		new Frame( );
		JDialog jd = new JDialog( );
		jd.getContentPane( ).setLayout( new BorderLayout( ) );
		JPanel jp = new FileImportPanel( );
		jp.setOpaque( true );
		jd.getContentPane( ).add( jp, BorderLayout.CENTER );
		jd.pack( );
		jd.setModal( true );
		jd.setVisible( true );
	}

	/**
	 * <tt>ActionListener</tt>s that are notified
	 * when the user cancels, or when the database
	 * creation is complete.
	 */
	List actionListeners = new LinkedList( );

	JButton addButton;

	/**
	 * Set only by the one-argument constructor; run uses it for the main window, the current
	 * environment and event posting.
	 */
	Application app = null;

	JCheckBox	jchkIncludeSubdirs,
				jchkMp3Album,
				jchkMp3Artist,
				jchkMp3Comment,
				jchkMp3Genre,
				jchkMp3Title,
				jchkMp3Year,
				jchkPFileExt,
				jchkPFileName,
				jchkPFileSize,
				jchkPLastModified;

	JLabel jlFilter;

	/**
	 * The list's model is created in the same getter, in getJlstFolders.
	 */
	JList jlstFolders;
	JScrollPane jlstScrollPane = null;

	JPanel	jpMp3PropertiesToInclude,
			jpOkCancel,
			jpPropertiesToInclude;

	JTextField jtfFilter;

	/**
	 * Holds the chosen directories as File objects. It is created inside getJlstFolders, so it
	 * stays null until that getter runs; the constructor triggers it through getJlstScrollPane.
	 */
	DefaultListModel listModel = null;

	JButton removeButton;

	JLabel topLabel;

	/**
	 * One GridBagConstraints is reused and mutated between adds, so any field not reset carries
	 * over to the next component. Row 1 holds the title; rows 2-3 hold the list in columns 1-2 and
	 * Add/Remove in column 3; row 4 holds the filter; column 4 holds the properties panel across
	 * rows 2-5; row 5 holds the subdirectory box; row 6 holds OK/Cancel.
	 */
	public FileImportPanel(){

		setLayout( new GridBagLayout( ) );

		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets( 5, 5, 5, 5 );

		//
		//	Top Label
		//
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		add( getTopLabel( ), gbc );

		//
		//	JList, and JList Scroll Pane
		//
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridy = 2;
		gbc.gridx = 1;
		gbc.weightx = .4;
		// This is the only non-zero vertical weight left in place (it is reset to 0 below), so
		// spare height goes to the list rows.
		gbc.weighty = 1;
		add( getJlstScrollPane( ), gbc );

		//
		//	Add, Remove Buttons
		//
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTH;
		add( getAddButton( ), gbc );

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTH;
		add( getRemoveButton( ), gbc );

		//
		//	Filter JLabel and JTextField
		//
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		add( getJlFilter( ), gbc );

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = .1;
		add( getJtfFilter( ), gbc );

		//
		//	Properties to Include Panel
		//
		gbc.gridwidth = 1;
		// Spans rows 2 to 5, beside the list, the buttons, the filter and the subdirectory
		// checkbox.
		gbc.gridheight = 4;
		gbc.weightx = .5;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 4;
		gbc.gridy = 2;
		add( getJpPropertiesToInclude( ), gbc );

		//
		//	Include Subdirectories
		//
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 5;
		add( getJchkIncludeSubdirs( ), gbc );

		//
		//	Ok / Cancel Panel
		//
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 6;
		add( getJpOkCancel( ), gbc );

		// Gives a pack() of the enclosing dialog a 640x480 target for this panel.
		setPreferredSize( new Dimension( 640, 480 ) );

	}

	public FileImportPanel( Application app ){

		this( );
		this.app = app;
	}

	/**
	 * Compares sources by identity. This works because each getter returns the same cached button
	 * every time.
	 */
	public void actionPerformed( ActionEvent e ) {

		if( e.getSource( ) == getAddButton( ) ){

			onAddDirectory( );
		}else if( e.getSource( ) == getRemoveButton( ) ){

			onRemoveDirectory( );
		}else if( e.getSource( ) == getJbOk( ) ){

			// The import runs off the event thread, so the dialog stays responsive while the
			// Plugin executes.
			Thread t = new Thread( this );
			t.start( );
		}else if( e.getSource( ) == getJbCancel( ) ){

			// Cancel does no work itself and only tells the listeners; the hosting dialog closes
			// in response.
			fireActionPerformed( );
		}
	}

	/**
	 * Copies every checkbox, the directory list, the subdirectory flag and the filter into a fresh
	 * Plugin. It then executes the Plugin against a new file and reports the outcome through app.
	 */
	public void run( ) {

		Plugin p = new Plugin( );
		p.setImportAlbum( getJchkMp3Album( ).isSelected( ) );
		p.setImportArtist( getJchkMp3Artist( ).isSelected( ) );
		p.setImportComment( getJchkMp3Comment( ).isSelected( ) );
		p.setImportFileExt( getJchkPFileExt( ).isSelected( ) );
		p.setImportFileLastModified( getJchkPLastModified( ).isSelected( ) );
		p.setImportFileName( getJchkPFileName( ).isSelected( ) );
		p.setImportFileSize( getJchkPFileSize( ).isSelected( ) );
		p.setImportGenre( getJchkMp3Genre( ).isSelected( ) );
		p.setImportTitle( getJchkMp3Title( ).isSelected( ) );
		p.setImportYear( getJchkMp3Year( ).isSelected( ) );

		// Takes a snapshot of the list model into an array. An empty list yields a zero-length
		// array.
		File[] dirs = new File[ listModel.size( ) ];
		listModel.copyInto( dirs );
		p.setDirectories( dirs );

		p.setIncludeSubdirectories( getJchkIncludeSubdirs( ).isSelected( ) );
		// The filter text is passed unparsed; by default it is "*.*".
		p.setFileFilter( getJtfFilter( ).getText( ) );

		p.setPluginMonitor( app.getMainWindow( ) );

		// produces a Pilot Database in the
		// current environment's base directory
		try{

			// Both buttons are disabled for the duration, so a second OK click can't start another
			// run.
			getJbCancel( ).setEnabled( false );
			getJbOk( ).setEnabled( false );

			File basedir = app.getCurrentEnvironment( ).getBaseDirectory( );

			// The name is made unique by the current time in milliseconds; for example, 123456789
			// gives "mp3-123456789.pdb".
			String output = new StringBuffer( "mp3-" )
				.append( System.currentTimeMillis( ) )
				.append( ".pdb" ).toString( );

			File pdbFile = new File( basedir, output );

			p.setPdbFile( pdbFile );
			p.execute( );

			RalvoBexDatabase db = p.getDb( );

			// Hands the database produced by the Plugin to the Application as a created-database
			// message.
			Command c = new Command( this, MessageNames.MSG_CREATED_DATABASE, db );
			app.postEvent( c );
		}catch( Exception e ){

			// The buttons are re-enabled only on failure, since on success the listeners are
			// expected to close the panel.
			getJbCancel( ).setEnabled( true );
			getJbOk( ).setEnabled( true );

			// The exception travels as the payload of a "cmd-show-error" command.
			Command c = new Command( this, "cmd-show-error", e );
			app.postEvent( c );
		}

		// Runs after both success and failure, so listeners are told the same thing either way.
		fireActionPerformed( );
	}

	public void addActionListener( ActionListener al ) {

		// Registration ignores a listener already present, as judged by equals, so no listener is
		// called twice per event.
		if( actionListeners.contains( al ) ) return;
		actionListeners.add( al );
	}

	/**
	 * Sends an event with the command "ok" to each listener in registration order, whether
	 * triggered by Cancel, a finished import or a failed one.
	 */
	void fireActionPerformed( ){

		for( int i = 0; i < actionListeners.size( ); i++ ){

			ActionListener al = (ActionListener)actionListeners.get( i );
			al.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "ok" ) );
		}
	}

	public JPanel getJpMp3PropertiesToInclude( ){

		// Built once; a later call returns the same panel, which is nested inside the general
		// properties panel.
		if( jpMp3PropertiesToInclude == null ){

			jpMp3PropertiesToInclude = new JPanel( );
			jpMp3PropertiesToInclude.setLayout( new GridBagLayout( ) );
			jpMp3PropertiesToInclude.setBorder( BorderFactory.createTitledBorder( "MP3" ) );
			GridBagConstraints gbc = new GridBagConstraints( );

			gbc.weightx = 1;
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			jpMp3PropertiesToInclude.add( getJchkMp3Title( ), gbc );
			gbc.gridy++;
			jpMp3PropertiesToInclude.add( getJchkMp3Artist( ), gbc );
			gbc.gridy++;
			jpMp3PropertiesToInclude.add( getJchkMp3Album( ), gbc );
			gbc.gridy++;
			jpMp3PropertiesToInclude.add( getJchkMp3Year( ), gbc );
			gbc.gridy++;
			jpMp3PropertiesToInclude.add( getJchkMp3Comment( ), gbc );
			gbc.gridy++;
			jpMp3PropertiesToInclude.add( getJchkMp3Genre( ), gbc );

			gbc.gridy++;
			gbc.fill = GridBagConstraints.BOTH;
			// A filler in the row after the six MP3 checkboxes, allowed to grow to 1000x1000.
			jpMp3PropertiesToInclude.add(
				new Box.Filler( new Dimension( 0, 0 ), new Dimension( 1, 1 ), new Dimension( 1000, 1000 ) ), gbc );
		}

		return jpMp3PropertiesToInclude;
	}

	public JPanel getJpPropertiesToInclude( ){

		if( jpPropertiesToInclude == null ){

			jpPropertiesToInclude = new JPanel( );
			jpPropertiesToInclude.setLayout( new GridBagLayout( ) );
			jpPropertiesToInclude.setBorder( BorderFactory.createTitledBorder( "Properties to Include" ) );
			GridBagConstraints gbc = new GridBagConstraints( );

			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			jpPropertiesToInclude.add( getJchkPFileName( ), gbc );
			gbc.gridy++;
			jpPropertiesToInclude.add( getJchkPFileExt( ), gbc );
			gbc.gridy++;
			jpPropertiesToInclude.add( getJchkPFileSize( ), gbc );
			gbc.gridy++;
			jpPropertiesToInclude.add( getJchkPLastModified( ), gbc );
			gbc.gridy++;
			// The MP3 group sits as the fifth row, under the four file checkboxes.
			jpPropertiesToInclude.add( getJpMp3PropertiesToInclude( ), gbc );
			gbc.gridy++;
			gbc.fill = GridBagConstraints.BOTH;
			// Only this trailing filler has vertical weight, so it absorbs spare height and keeps
			// the rows above at the top.
			gbc.weighty = 1;
			Box.Filler f = new Box.Filler(
				new Dimension( 1, 1 ),
				new Dimension( 1, 1 ),
				new Dimension( 1000, 1000 ) );
			jpPropertiesToInclude.add( f, gbc );
		}

		return jpPropertiesToInclude;
	}

	/**
	 * Created lazily by their getters, like the other components.
	 */
	JButton jbOk;
	JButton jbCancel;

	public JPanel getJpOkCancel( ){

		if( jpOkCancel == null ){

			jpOkCancel = new JPanel( );
			jpOkCancel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

			jpOkCancel.add( getJbOk( ) );
			jpOkCancel.add( getJbCancel( ) );
		}

		return jpOkCancel;
	}

	public JButton getJbCancel( ){

		if( jbCancel == null ){

			// The preferred size of 75x25 matches the OK button, so the two line up in the
			// right-aligned flow.
			jbCancel = new FlatJButton( );
			jbCancel.setIcon( Images.CANCEL_ICON );
			jbCancel.setText( "Cancel" );
			jbCancel.addActionListener( this );
			jbCancel.setPreferredSize( new Dimension( 75, 25 ) );
		}

		return jbCancel;
	}

	public JButton getJbOk( ){

		if( jbOk == null ){

			jbOk = new FlatJButton( );
			jbOk.setIcon( Images.OK_ICON );
			jbOk.setText( "OK" );
			jbOk.addActionListener( this );
			jbOk.setPreferredSize( new Dimension( 75, 25 ) );
		}

		return jbOk;
	}


	public JButton getAddButton( ){

		if( addButton == null ){

			addButton = new FlatJButton( Images.GENERIC_ADD_ICON );
			addButton.addActionListener( this );
		}

		return addButton;
	}

	public JCheckBox getJchkIncludeSubdirs( ){

		if( jchkIncludeSubdirs == null ){

			jchkIncludeSubdirs = new JCheckBox( "Include Subdirectories" );
			jchkIncludeSubdirs.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkIncludeSubdirs.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkIncludeSubdirs;
	}

	public JCheckBox getJchkMp3Album( ){

		if( jchkMp3Album == null ){

			jchkMp3Album = new JCheckBox( "Album" );
			jchkMp3Album.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkMp3Album.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkMp3Album;
	}

	public JCheckBox getJchkMp3Artist( ){

		if( jchkMp3Artist == null ){

			jchkMp3Artist = new JCheckBox( "Artist" );
			jchkMp3Artist.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkMp3Artist.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkMp3Artist;
	}

	public JCheckBox getJchkMp3Comment( ){

		if( jchkMp3Comment == null ){

			jchkMp3Comment = new JCheckBox( "Comment" );
			jchkMp3Comment.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkMp3Comment.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkMp3Comment;
	}

	public JCheckBox getJchkMp3Genre( ){

		if( jchkMp3Genre == null ){

			jchkMp3Genre = new JCheckBox( "Genre" );
			jchkMp3Genre.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkMp3Genre.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkMp3Genre;
	}

	public JCheckBox getJchkMp3Title( ){

		if( jchkMp3Title == null ){

			jchkMp3Title = new JCheckBox( "Title" );
			jchkMp3Title.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkMp3Title.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkMp3Title;
	}

	public JCheckBox getJchkMp3Year( ){

		if( jchkMp3Year == null ){

			jchkMp3Year = new JCheckBox( "Year" );
			jchkMp3Year.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkMp3Year.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
		}

		return jchkMp3Year;
	}

	public JCheckBox getJchkPFileExt( ){

		if( jchkPFileExt == null ){

			jchkPFileExt = new JCheckBox( "File Extension" );
			jchkPFileExt.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkPFileExt.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
			// The four file-property boxes start selected, while every MP3 box starts unselected.
			jchkPFileExt.setSelected( true );
		}

		return jchkPFileExt;
	}

	public JCheckBox getJchkPFileName( ){

		if( jchkPFileName == null ){

			jchkPFileName = new JCheckBox( "File Name" );
			jchkPFileName.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkPFileName.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
			jchkPFileName.setSelected( true );
		}

		return jchkPFileName;
	}

	public JCheckBox getJchkPFileSize( ){

		if( jchkPFileSize == null ){

			jchkPFileSize = new JCheckBox( "Size" );
			jchkPFileSize.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkPFileSize.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
			jchkPFileSize.setSelected( true );
		}

		return jchkPFileSize;
	}

	public JCheckBox getJchkPLastModified( ){

		if( jchkPLastModified == null ){

			jchkPLastModified = new JCheckBox( "Last Modified" );
			jchkPLastModified.setSelectedIcon( Images.CHECKBOX_CHECKED_ICON );
			jchkPLastModified.setIcon( Images.CHECKBOX_UNCHECKED_ICON );
			jchkPLastModified.setSelected( true );
		}

		return jchkPLastModified;
	}

	public JLabel getJlFilter( ){

		if( jlFilter == null ){

			jlFilter = new JLabel( "File Filter" );
		}

		return jlFilter;
	}

	public JList getJlstFolders( ){

		if( jlstFolders == null ){

			// The model is created here, as a side effect of building the list.
			listModel = new DefaultListModel( );
			jlstFolders = new JList( listModel );

			// The renderer casts each value to File, so the model must hold File objects only;
			// onAddDirectory adds only those.
			jlstFolders.setCellRenderer( // to show the absolute path, and draw well
				new ListCellRenderer( ){

					// A single label is reused for every cell. It is repainted per call with the
					// system highlight or plain text colours.
					JLabel jl = new JLabel( );

					public Component getListCellRendererComponent(
						JList list,
						Object value,
						int index,
						boolean selected,
						boolean focus) {

						File f = (File)value;
						jl.setText( f.getAbsolutePath( ) );
						jl.setOpaque( true );
						jl.setBackground( selected ? SystemColor.textHighlight : SystemColor.text );
						jl.setForeground( selected ? SystemColor.textHighlightText : SystemColor.textText );

						return jl;
					}
				}
			);

			// A fixed preferred size means the scroll pane sizes its view at 150x200 whatever the
			// number of entries.
			jlstFolders.setPreferredSize( new Dimension( 150, 200 ) );
		}

		return jlstFolders;
	}

	public JScrollPane getJlstScrollPane( ){

		if( jlstScrollPane == null ){

			jlstScrollPane = new JScrollPane( getJlstFolders( ) );
		}

		return jlstScrollPane;
	}

	public JTextField getJtfFilter( ){

		if( jtfFilter == null ){

			jtfFilter = new JTextField( );
			// This default text is sent to the Plugin as-is if the user leaves it.
			jtfFilter.setText( "*.*" );
		}

		return jtfFilter;
	}

	public JButton getRemoveButton( ){

		if( removeButton == null ){

			removeButton = new FlatJButton( Images.GENERIC_DELETE_ICON );
			removeButton.addActionListener( this );
		}

		return removeButton;
	}

	public JLabel getTopLabel( ){

		if( topLabel == null ){

			topLabel = new JLabel( "Create a new Database from a directory/MP3 List" );
		}

		return topLabel;
	}

	/**
	 * Lets the user pick several directories at once and appends each one not already in the list.
	 */
	public void onAddDirectory( ){

		JFileChooser chooser = new JFileChooser( );
		chooser.setApproveButtonText( "Select" );
		chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		chooser.setDialogTitle( "Select a Directory" );
		chooser.setMultiSelectionEnabled( true );
		chooser.setAcceptAllFileFilterUsed( false );
		// Only readable directories are shown for selection.
		chooser.setFileFilter( new FileFilter( ){

			public boolean accept( File file ){

				if( file.isDirectory( ) && file.canRead( ) ) return true;
				return false;
			}

			public String getDescription( ){

				return "Directories Only";
			}

		} );

		// Cancelling or closing the chooser leaves the list unchanged.
		if( chooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION ) return;

		File[] fs = chooser.getSelectedFiles( );
		for( int i = 0; i < fs.length; i++ ){

			// Duplicates are detected with File.equals, so choosing the same path twice adds it
			// once.
			if( listModel.contains( fs[ i ] ) ) continue;
			listModel.addElement( fs[ i ] );
		}
	}

	public void onRemoveDirectory( ){

		int[] selected = getJlstFolders( ).getSelectedIndices( );
		// Removes from the highest selected index down so earlier removals don't shift later ones.
		// For example, with indices [1, 3] in a list of five, removing 3 then 1 removes the right
		// two; going forward would remove 1, then what was index 4.
		for( int i = selected.length - 1; i >= 0; i-- ){

			listModel.removeElementAt( selected[ i ] );
		}
	}
}
