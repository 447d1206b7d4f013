package ralvobex.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.SwingUtilities;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexEnvironment;
import ralvobex.ui.command.ChainOfResponsibility;
import ralvobex.ui.command.Command;
import ralvobex.ui.command.CommandConduit;
import ralvobex.ui.command.handler.AboutBoxCommandHandler;
import ralvobex.ui.command.handler.AddEditRecordHandler;
import ralvobex.ui.command.handler.CommandHandler;
import ralvobex.ui.command.handler.CommitDbHandler;
import ralvobex.ui.command.handler.DbListPopupMenuHandler;
import ralvobex.ui.command.handler.DynamicFormRecordCommandHandler;
import ralvobex.ui.command.handler.EditSchemaHandler;
import ralvobex.ui.command.handler.ExportDbToXmlHandler;
import ralvobex.ui.command.handler.FileCommandsHandler;
import ralvobex.ui.command.handler.InternalFrameHandler;
import ralvobex.ui.command.handler.LogCommandHandler;
import ralvobex.ui.command.handler.MenuHandler;
import ralvobex.ui.command.handler.MessageNames;
import ralvobex.ui.command.handler.OpenDbHandler;
import ralvobex.ui.command.handler.SelectedDatabaseHandler;
import ralvobex.ui.command.handler.TableMakerCommandHandler;
import ralvobex.ui.command.handler.ViewMakerCommandHandler;
import ralvobex.ui.command.handler.ViewMenuHandler;
import ralvobex.ui.command.handler.WindowMenuHandler;
import ralvobex.ui.util.StyleSheet;

/**
 * Serves both as the command conduit the handlers post through and as the chain that holds them.
 * The head is commandHandlerChain, and the main window is appended last, so it is the tail.
 */
public class Application implements CommandConduit,
    ChainOfResponsibility {

    private RalvoBexEnvironment currentEnvironment;
    private UserPreferences userPreferences;

    /**
     * Contains the HelpSet used in the application.
     */
    HelpSet helpSet = null;

    /**
     * Provides access to methods for showing help for the application in the help viewer.
     */
    HelpBroker helpBroker = null;
    private MainWindow mainWindow = null;
    private CommandHandler commandHandlerChain;
    private RalvoBexDatabase selectedDb = null;

    /**
     * Returns the mainWindow.
     * @return MainWindow
     */
    public MainWindow getMainWindow() {
        return mainWindow;
    }

    /**
     * Attempts to initialize the javax.help mechanism for this application.
     */
    private void helpInit() {
        try {

            URL hsURL;
            hsURL =
                HelpSet.findHelpSet(
                    null,
                    Messages.getString("Application.HelpSetFile")
                );
            helpSet = new HelpSet(null, hsURL);
            helpBroker = helpSet.createHelpBroker();
        } catch (Throwable e) {

        }
    }

    /**
     * Creates an instance of Application
     */
    public Application() throws Exception {

        // Handlers are appended in this order, so a command reaches FileCommandsHandler first and
        // the rest in sequence. Reordering these lines changes which handler sees a command before
        // the others.
        commandHandlerChain = new FileCommandsHandler(this);
        commandHandlerChain.addToChain(new SelectedDatabaseHandler(this));
        commandHandlerChain.addToChain(new MenuHandler(this));
        commandHandlerChain.addToChain(new OpenDbHandler(this));
        commandHandlerChain.addToChain(new AddEditRecordHandler(this));
        commandHandlerChain.addToChain(new InternalFrameHandler(this));
        commandHandlerChain.addToChain(
            new DynamicFormRecordCommandHandler(this)
        );
        commandHandlerChain.addToChain(new CommitDbHandler(this));
        commandHandlerChain.addToChain(new TableMakerCommandHandler(this));
        commandHandlerChain.addToChain(new ViewMakerCommandHandler(this));
        commandHandlerChain.addToChain(new ViewMenuHandler(this));
        commandHandlerChain.addToChain(new WindowMenuHandler(this));
        commandHandlerChain.addToChain(new LogCommandHandler(this));
        commandHandlerChain.addToChain(new AboutBoxCommandHandler(this));
        commandHandlerChain.addToChain(new ExportDbToXmlHandler(this));
        commandHandlerChain.addToChain(new DbListPopupMenuHandler(this));
        commandHandlerChain.addToChain(new EditSchemaHandler(this));

        try {
            helpInit();
        } catch (Error e) {
            e.printStackTrace();
        }

        mainWindow = new MainWindow();
        mainWindow.setApplication(this);
        mainWindow.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        // The main window joins the chain only after it exists, which makes it the last handler.
        commandHandlerChain.addToChain(mainWindow);
        helpInit();
    }

    /**
     * Handles the command and/or forwards it along the ChainOfResponsibility.
     * @param command Command
     */
    public void handleEvent(Command command) {
        if (commandHandlerChain != null) {
            commandHandlerChain.handle(command);
        }
    }

    /**
     * Posts the Command to be handled at a later point in time.
     * @param command Command
     */
    public void postEvent(final Command command) {
    	final Application bridge = this;
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    bridge.postEventAndWait(
                        new Command(
                            bridge,
                            "cmd-log-debug",
                            command
                        )
                    );
                    bridge.handleEvent(command);
                }
            }
        );
    }

    /**
     * Handles the Command immediately.
     * @param command Command
     */
    public void postEventAndWait(Command command) {
        handleEvent(command);
    }

    /**
     * Returns the main Swing component representing this application.
     * @return Component
     */
    public java.awt.Component getMainComponent() {
        return mainWindow;
    }

    /**
     * Opens a specified directory and sets the current environment.
     * @param directory File
     * @exception Exception
     */
    public void openEnvironment(File directory) throws Exception {
        // The environment is set before the messages are posted, so handlers that run later
        // already see it. If getEnvironment throws, the previous environment is kept and nothing
        // is posted.
        currentEnvironment = RalvoBexEnvironment.getEnvironment(directory);

        postEvent(new Command(this, MessageNames.MSG_OPENED_DIRECTORY, directory));

        postEvent(
            new Command(
                this,
                "cmd-show-status",
                Messages.getString("Application.OpenedDirectory")
                + directory.getAbsolutePath()
            )
        );

    }

    /**
     * Returns the current ChainOfResponsibility
     * @return ChainOfResponsibility
     */
    public ChainOfResponsibility getChainOfResponsibility() {
        return this;
    }

    /**
     * Returns the head of the ChainOfResponsibility
     * @return CommandHandler
     */
    public CommandHandler getHead() {
        return commandHandlerChain;
    }

    /**
     * Returns the tail of the ChainOfResponsibility
     * @return CommandHandler
     */
    public CommandHandler getTail() {
        CommandHandler ch = commandHandlerChain;
        while (!ch.isTail()) {
            ch = ch.getSuccessor();
        }
        return ch;
    }

    /**
     * Returns the length of the ChainOfResponsibility
     * @return int
     */
    public int getLength() {
        int i = 0;
        CommandHandler ch = commandHandlerChain;
        while (ch != null) {
            i++;
            ch = ch.getSuccessor();
        }
        return i;
    }

    /**
     * Inserts a CommandHandler at the head position of the ChainOfResponsibility
     * @param handler CommandHandler
     */
    public void insertAtHead(CommandHandler handler) {
        // The old head becomes the new handler's successor before the head field is replaced.
        handler.addToChain(commandHandlerChain);
        commandHandlerChain = handler;
    }

    /**
     * Adds a CommandHandler to the ChainOfResponsibility
     * @param handler CommandHandler
     */
    public void addToChain(CommandHandler handler) {
        commandHandlerChain.addToChain(handler);
    }

    /**
     * Returns the RalvoBex database that has been selected.
     * @return RalvoBexDatabase
     */
    public RalvoBexDatabase getSelectedDatabase() {
        return selectedDb;
    }

    /**
     * Selects a RalvoBex database for processing.
     * @param db RalvoBexDatabase
     */
    public void setSelectedDatabase(RalvoBexDatabase db) {
        selectedDb = db;
    }

    /**
     * Returns the Current environment.
     * @return RalvoBexEnvironment
     */
    public RalvoBexEnvironment getCurrentEnvironment() {
        return currentEnvironment;
    }

    /**
     * Returns the userPreferences.
     * @return UserPreferences
     */
    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    /**
     * Sets the userPreferences and opens their default working directory.
     */
    void setUserPreferences(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
        try {
        	openEnvironment(userPreferences.getDefaultWorkingDirectory());
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Starts the Application
     */
    public void start(final WindowListener windowListener) {

        mainWindow.start();

	    Rectangle r = userPreferences.getApplicationWindowLocation();

	    // A null rectangle or an x of -1 means no saved location. The window then takes 60% of the
	    // screen at (15,15); for example, a 1920x1080 screen gives 1152x648.
	    if (r == null || r.x == -1) {
	        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	        mainWindow.setSize((int) (d.width * .60), (int) (d.height * .60));
	        mainWindow.setLocation(15, 15);

	    } else {
			mainWindow.setLocation(r.x, r.y);
		    mainWindow.setSize(r.width, r.height);
	    }

	    mainWindow.addWindowListener(windowListener);

		mainWindow.setVisible(true);

		// Every move or resize immediately rewrites the preferences file on the event thread. A
		// save failure is only printed.
		mainWindow.addComponentListener(new ComponentListener() {

			public void componentResized(ComponentEvent event) {

			    MainWindow window = (MainWindow) event.getSource();
			    Rectangle r =
			        new Rectangle(
			            window.getLocation().x,
			            window.getLocation().y,
			            window.getSize().width,
			            window.getSize().height
			        );
			    userPreferences.setApplicationWindowLocation(r);

				try {
					Application.savePreferences(userPreferences);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void componentMoved(ComponentEvent event) {

			    MainWindow window = (MainWindow) event.getSource();
			    Rectangle r =
			        new Rectangle(
			            window.getLocation().x,
			            window.getLocation().y,
			            window.getSize().width,
			            window.getSize().height
			        );
			    userPreferences.setApplicationWindowLocation(r);

				try {
					Application.savePreferences(userPreferences);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void componentShown(ComponentEvent event) {
			}

			public void componentHidden(ComponentEvent event) {
			}
		});
    }

    /**
     * Loads the user preferences from the preferences file in the user's
     * home directory, creating the file with defaults if it doesn't exist.
     * @return UserPreferences
     * @exception Exception
     */
    public static UserPreferences loadPreferences()
        throws Exception {

        UserPreferences preferences = new UserPreferences();

        File userdir = new File(System.getProperty("user.home"));

        // The preferences live in the file .jpilotdb in the user's home directory.
        File prefs = new File(userdir, ".jpilotdb");

        StyleSheet ss = null;

        // On first run the defaults are written out and returned without reading anything back.
        if (!prefs.exists()) {
            FileOutputStream preferencesOutStream =
                new FileOutputStream(prefs);
            ss = new StyleSheet();
            preferences.saveTo(ss);
            // Recording the file is what later lets savePreferences know where to write.
            preferences.setPreferencesFile(prefs);
            ss.write(preferencesOutStream);
            preferencesOutStream.close();
            return preferences;
        }

        FileInputStream preferenceStream = new FileInputStream(prefs);

        ss = new StyleSheet(preferenceStream);

        // The stream is closed right after construction, so StyleSheet must read everything it
        // needs in its constructor.
        preferenceStream.close();

        preferences.loadFrom(ss);
        preferences.setPreferencesFile(prefs);

        return preferences;
    }

    /**
     * Writes the preferences to their preferences file.
     * @param preferences UserPreferences
     * @exception Exception
     */
    public static void savePreferences(UserPreferences preferences)
        throws Exception {

        // The file must already be set, normally by loadPreferences.
        File prefs = preferences.getPreferencesFile();

        StyleSheet ss = null;

        // Opening the stream truncates the file before saveTo runs.
        FileOutputStream preferencesOutStream =
            new FileOutputStream(prefs);
        try {
            ss = new StyleSheet();
            preferences.saveTo(ss);

            ss.write(preferencesOutStream);
        } finally {
            preferencesOutStream.close();
        }
    }

    /**
     * Method getHelpBroker.
     * @return HelpBroker
     */
    public HelpBroker getHelpBroker() {
        return helpBroker;
    }

    /**
     * Method getHelpSet.
     * @return HelpSet
     */
    public HelpSet getHelpSet() {
        return helpSet;
    }

}
