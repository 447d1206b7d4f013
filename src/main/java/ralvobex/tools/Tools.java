/*
 * Entry point that parses arguments in three levels. The first level reads only args[0] against a
 * required, exclusive group of -g, -i, -e and -?, and an empty command line becomes -g. For -i and
 * -e, the next two arguments are parsed for the -t type, which names a Plugin class loaded by
 * reflection. Arguments from index 3 onward go to that plugin's own options. Tools also acts as
 * the plugins' PluginMonitor, printing messages to stdout and errors to stderr while ignoring step
 * counts.
 */
package ralvobex.tools;

import java.util.Iterator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

import ralvobex.ui.GUI;

/**
 * The main class for the JPilot DB Tools
 */
public class Tools implements PluginMonitor {

    /**
     * The command line options
     */
    Options options = null;
    /**
     * Built lazily on first request and reused afterwards, like options.
     */
    Options ieOptions = null;


    // *************************************************************************
    // Command line and configuration options
    // *************************************************************************

    /**
     * get the options for the import/export application
     */
    public Options getIEOptions() {
        // ---------------------------------------------------------------------
        // Create the import/export options
        // ---------------------------------------------------------------------
        if (ieOptions == null) {

            ieOptions = new Options();

            // options for importing and exporting
            OptionBuilder.hasArg();
            OptionBuilder.withArgName("type");
            OptionBuilder.withLongOpt("type");
            // Because -t is required, a second-level parse without it fails, printing usage and
            // exiting with status 1.
            OptionBuilder.isRequired();
            OptionBuilder.withDescription("the type of import/export csv/htmltable/xml");
            // create consumes the settings made by the preceding static OptionBuilder calls and
            // resets them, so each option's calls must finish with its own create before the next
            // option starts.
            Option typeOption = OptionBuilder.create("t");
            ieOptions.addOption(typeOption);

        }
        return ieOptions;
    }


    /**
     * Get the options for the main application
     */
    public Options getOptions() {
        // ---------------------------------------------------------------------
        // If we are building the command line, do so.
        // ---------------------------------------------------------------------
        if (options == null) {
            // new options
            options = new Options();


            // the options groups below
            OptionGroup optGroup = new OptionGroup();
            // Option GUI
            OptionBuilder.withDescription("starts the GUI");
            // Every option in this group is a flag with no argument, since hasArg is never called
            // for them.
            OptionBuilder.withLongOpt("gui");
            Option guiOption = OptionBuilder.create("g");

            // Option import
            OptionBuilder.withDescription("import a file");
            OptionBuilder.withLongOpt("import");
            Option importOption = OptionBuilder.create("i");

            // Option export
            OptionBuilder.withDescription("export a file");
            OptionBuilder.withLongOpt("export");
            Option exportOption = OptionBuilder.create("e");

            // Option Help
            OptionBuilder.withDescription("show help");
            OptionBuilder.withLongOpt("help");
            Option helpOption = OptionBuilder.create("?");

            optGroup.addOption(guiOption);
            optGroup.addOption(importOption);
            optGroup.addOption(exportOption);
            optGroup.addOption(helpOption);
            // The group is exclusive and required, so parsing fails when none or more than one of
            // -g, -i, -e and -? is given.
            optGroup.setRequired(true);
            options.addOptionGroup(optGroup);

        }
        return options;
    }

    // *************************************************************************
    // Application startup 
    // *************************************************************************

    private static CommandLine parse(Options opts, String[] args) {
        // Parse errors never return to the caller, because the catch prints usage and exits.
        try {
            //new posix
            CommandLineParser parser = new PosixParser();

            // parse the command line arguments
            return parser.parse(opts, args, false);

        } catch (ParseException exp) {
            // oops, something went wrong
            System.err.println("Parsing failed.  Reason: " + exp.getMessage());
            HelpFormatter hf = new HelpFormatter();
            // Usage is wrapped at 60 columns and lists the options passed in, so it shows the
            // level that failed.
            hf.printHelp(60, "java -jar jpilot-db.jar", "JPilot DB", opts, "footer");    
            System.exit(1);
        }
        // System.exit does not return, so this null is never handed to a caller.
        return null;
    }

    public static void main(String [] args) throws Exception {

        // One instance supplies the option sets and serves as the console monitor for the plugin.
        Tools main = new Tools();

        CommandLine line = null;
        String [] level1Args = new String[1];


        if (args.length == 0) {
            args = new String[] {
                "-g"
            };
        }
        if (args.length > 0) {
            // Only the mode flag is parsed here; for "-i -t csv -f in.csv" the first level sees
            // just ["-i"].
            level1Args[0] = args[0];
        } else {
            level1Args = args;
        }
        // ---------------------------------------------------------------------
        // parse the -g, -i -e options
        // ---------------------------------------------------------------------
        line = parse(main.getOptions(), level1Args);
        // The exclusive group guarantees that at most one of these branches applies.
        if (line.hasOption("g")) {
            GUI gui = new GUI();
            gui.start();
        } else if (line.hasOption("i")) {
            // ---------------------------------------------------------------------
            // get the -t argument
            // ---------------------------------------------------------------------
            String []level2Args = new String[Math.min(args.length-1,2)];
            // Up to two arguments after the mode are taken, so the example yields ["-t","csv"],
            // while a bare "-i" yields an empty array and fails on the required -t.
            System.arraycopy(args,1,level2Args,0,level2Args.length);
            line = parse(main.getIEOptions(), level2Args);

            String pluginType = line.getOptionValue("t");                    
            // The type names the package, so "csv" loads ralvobex.tools.simplecreator.csv.Plugin.
            // An unknown type ends main with ClassNotFoundException.
            String pluginFQN = "ralvobex.tools.simplecreator."+pluginType+".Plugin";

            Class pluginClass = Class.forName(pluginFQN);
            // newInstance needs an accessible no-argument constructor, and the cast fails if the
            // class does not implement Plugin.
            Plugin plugin = (Plugin)pluginClass.newInstance();
            String []level3Args = new String[args.length-3];
            // Plugin arguments start at index 3, after the mode and the "-t type" pair, so the
            // example passes ["-f","in.csv"].
            System.arraycopy(args,3,level3Args,0,args.length-3);
            Options pluginOptions = plugin.getOptions();
            line = parse(pluginOptions, level3Args);

            // configure runs before setUp, which keeps the errors configure found; with any, they
            // are printed and the run ends with status 1. If execute throws, tearDown still runs
            // and the exception leaves main.
            plugin.configure(line);
            // Passing main routes the plugin's progress and errors to the console methods below.
            plugin.setPluginMonitor(main);
            plugin.setUp();
            if (main.reportErrors(plugin)) {
                System.exit(1);
            }
            try {
                plugin.execute();
                // Errors found during execute are printed but do not change the exit status.
                main.reportErrors(plugin);
            } finally {
                plugin.tearDown();
            }
        }  else if (line.hasOption("e")) {
            // ---------------------------------------------------------------------
            // get the -t argument
            // ---------------------------------------------------------------------
            String []level2Args = new String[Math.min(args.length-1,2)];
            System.arraycopy(args,1,level2Args,0,level2Args.length);
            line = parse(main.getIEOptions(), level2Args);

            String pluginType = line.getOptionValue("t");                    
            // Export plugins live under ralvobex.tools.export, with the same naming rule as
            // imports.
            String pluginFQN = "ralvobex.tools.export."+pluginType+".Plugin";

            Class pluginClass = Class.forName(pluginFQN);
            Plugin plugin = (Plugin)pluginClass.newInstance();
            String []level3Args = new String[args.length-3];
            // The argument split matches the import branch: mode, then -t and its type, then
            // plugin options.
            System.arraycopy(args,3,level3Args,0,args.length-3);
            Options pluginOptions = plugin.getOptions();
            CommandLine cl = parse(pluginOptions, level3Args);

            // The call order matches the import branch: configure, then monitor, then setUp, then
            // the error check before execute.
            plugin.configure(cl);
            plugin.setPluginMonitor(main);
            plugin.setUp();
            if (main.reportErrors(plugin)) {
                System.exit(1);
            }
            try {
                plugin.execute();
                main.reportErrors(plugin);
            } finally {
                plugin.tearDown();
            }
            
        } else if (line.hasOption("?")) {

            HelpFormatter hf = new HelpFormatter();
            hf.printHelp(60, "java -jar jpilot-db.jar", "JPilot DB", main.getOptions(), "");
            // Both streams are flushed so the help text is written out before the process halts
            // with status 0.
            System.out.flush();
            System.err.flush();
            System.exit(0);
        }
    }

    /**
     * Prints the plugin's errors.
     * @return whether it has any
     */
    boolean reportErrors(Plugin plugin) {
        if (!plugin.hasErrors()) {
            return false;
        }
        // The collection can hold non-String objects, because AbstractPlugin adds raw arguments
        // when a message fails to format, hence String.valueOf.
        for (Iterator iter = plugin.getErrors().iterator(); iter.hasNext();) {
            setError(String.valueOf(iter.next()));
        }
        return true;
    }

    public void done() {
        System.out.println("done");
    }

    public void setError(String error) {
        System.err.println("ERROR: " + error);
    }

    public void setMessage(String message) {
        System.out.println("\n" + message);
    }

    /**
     * Only the message appears, after a blank line, because setStep(int) prints nothing.
     */
    public void setStep(int step, String message) {
        setStep(step);
        System.out.println("\n" + message);
    }

    /**
     * Step numbers and totals are ignored on the console.
     */
    public void setStep(int step) {
    }

    public void setSteps(int totalSteps) {
    }

    public void start() {
        System.out.println("start");
    }
}
