/*
 * Starts the program by showing a splash, loading preferences, applying their look and feel and
 * font to Swing's defaults, then building and starting the Application. The defaults are set first
 * so the window built afterward uses them.
 */
package ralvobex.ui;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class GUI {
	
	public void start() throws Exception {
		
        Splash splash = new Splash();
		splash.setText(Messages.getString("GUI.LoadingPreferences"));

		
        UserPreferences userPreferences = Application.loadPreferences();

        try {
            UIManager.setLookAndFeel(
                userPreferences.getLookAndFeelClassName()
            );
        } catch (Exception e) {
        	e.printStackTrace();
        }
	
        Enumeration keys = UIManager.getDefaults().keys();

        Font defaultFont = userPreferences.getDefaultFont();

        FontUIResource f = new FontUIResource(defaultFont);
		
		// Replace every default UI font with the user's preferred font
		while (keys.hasMoreElements()) {
		    
		    Object key = keys.nextElement();
		    
		    Object value = UIManager.get(key);
		    
		    // Only font entries are swapped; colors and other defaults keep their values.
		    if (value instanceof FontUIResource) {
		        
		        UIManager.put(key, f);
		    }
		}

		splash.setText(Messages.getString("GUI.StartingApplication"));

		Application application = new Application();
		// This also opens the default working directory, and must come before start, which reads
		// the saved window bounds.
		application.setUserPreferences(userPreferences);
		
		splash.setText(Messages.getString("GUI.CreatingWindow"));
		Thread.sleep(1000);
		application.start(splash);
	}
}
