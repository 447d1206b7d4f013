/*
 * Modal dialog owned by the main window that hosts a FileImportPanel, centres itself on screen and
 * disposes itself whenever the panel notifies it, which happens on Cancel and after every import
 * attempt.
 */
package ralvobex.ui.simplecreator.filemp3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ralvobex.ui.Application;

/**
 * A dialog which displays a FileImportPanel
 * within it.
 */
public class ImportFileMp3Dialog
extends JDialog
implements ActionListener {

	FileImportPanel ixPanel;

	public ImportFileMp3Dialog( Application app ){
		super( app.getMainWindow(), "import files/mp3", true );

		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		ixPanel = new FileImportPanel( app );
		getContentPane( ).setLayout( new BorderLayout( ) );

		getContentPane( ).add( ixPanel, BorderLayout.CENTER );
		pack( );

		ixPanel.addActionListener( this );

		// Centres using the packed size; for example, a 1920x1080 screen and a 640x480 dialog give
		// the position (640, 300).
		Dimension d = Toolkit.getDefaultToolkit( ).getScreenSize( );
		Dimension size = this.getSize( );
		setLocation(
			( d.width - size.width ) / 2,
			( d.height - size.height ) / 2 );
	}
	
	public void actionPerformed( ActionEvent ae ){
		
		setVisible( false );
		dispose( );
	}
	

}
