/*
 * Holds the action names of the menu items, each beginning with "mnu-" so that MenuHandler takes
 * them.
 */
package ralvobex.ui.command.handler;

/**
 * Apart from delete-database, commit-database, commit-databases and edit-record, MenuHandler posts
 * each of these under the same name with "cmd-" in place of "mnu-". A value here must therefore
 * match the string its handler tests. In this way "mnu-show-preferences", "mnu-autosizecolumns",
 * "mnu-show-tablemakergui", "mnu-show-view-maker-gui" and "mnu-showviewlistgui" reach the view,
 * table maker and view maker handlers.
 */
public interface MenuNames {
    public final static String MNU_CHECKFORUPDATES = "mnu-checkforupdates";
    public final static String MNU_EXPORTXML = "mnu-export-xml";
    public final static String MNU_IMPORTXML = "mnu-import-xml";
    public final static String MNU_IMPORTCSV = "mnu-import-csv";
    public final static String MNU_IMPORTHTML = "mnu-import-html";
    public final static String MNU_EXPORTHTML = "mnu-export-html";
    public final static String MNU_HELPCONTENTS = "mnu-help-contents";
    public final static String MNU_COPYRECORD = "mnu-copy-record";
    public final static String MNU_SAVERECORD = "mnu-save-record";
    public final static String MNU_UNDORECORD = "mnu-undo-record";
    public final static String MNU_DELETEDATABASE = "mnu-delete-database";
    /**
     * The value differs from the constant's name: it becomes "cmd-goto-previouswindow", which
     * WindowMenuHandler answers by selecting the previous frame in the desktop's frame list.
     */
    public final static String MNU_GOTOCYCLEWINDOWS = "mnu-goto-previouswindow";
    /**
     * This and the next map to "cmd-cascade-windows" and "cmd-minimize-allwindows" in
     * WindowMenuHandler.
     */
    public final static String MNU_CASCADEWINDOWS = "mnu-cascade-windows";
    public final static String MNU_MINIMIZEALLWINDOWS = "mnu-minimize-allwindows";
    /**
     * MenuHandler compares this one with getActionCommand().equals and posts it as
     * "cmd-edit-record" with the front window's record.
     */
    public final static String MNU_EDITRECORD = "mnu-edit-record";
    public final static String MNU_DELETERECORD = "mnu-delete-record";
    public final static String MNU_SHOWSORTDIALOG = "mnu-show-sort-dialog";
    public final static String MNU_SHOWTABLEMAKERGUI = "mnu-show-tablemakergui";
    public final static String MNU_SHOWEDITSCHEMA = "mnu-show-editschema";
    public final static String MNU_ADDRECORD = "mnu-add-record";
    public final static String MNU_INSTALLDATABASE = "mnu-install-database";
    public final static String MNU_EXPORTCSV = "mnu-export-csv";
    public final static String MNU_SHOWDBPROPS = "mnu-show-dbprops";
    public final static String MNU_SHOWABOUTBOX = "mnu-show-aboutbox";
    public final static String MNU_OPENDATABASE = "mnu-open-database";
    public final static String MNU_SHOWPREFERENCES = "mnu-show-preferences";
    public final static String MNU_EXPORTXLS = "mnu-export-xls";
    public final static String MNU_COMMITDATABASES = "mnu-commit-databases";
    public final static String MNU_OPENDIRECTORY = "mnu-open-directory";
    public final static String MNU_COMMITDATABASE = "mnu-commit-database";
    public final static String MNU_EXIT = "mnu-exit";
    public final static String MNU_EXPORTPDF = "mnu-export-pdf";
    public final static String MNU_EXPORTRTF = "mnu-export-rtf";
    public final static String MNU_SHOWVIEWMAKERGUI = "mnu-show-view-maker-gui";
    public final static String MNU_VIEWSTATUSBAR = "mnu-view-statusbar";
    public final static String MNU_VIEWTOOLBAR = "mnu-view-toolbar";
    public final static String MNU_IMPORTMP3 = "mnu-import-mp3";

    /** Resizes all columns to the width of their content  */
    public final static String MNU_AUTOSIZECOLUMNS = "mnu-autosizecolumns";
    /**
     * Becomes "cmd-showviewlistgui", which opens a ViewListInternalFrame.
     */
    public final static String MNU_SHOWVIEWLISTGUI = "mnu-showviewlistgui";
    public final static String MNU_SHOWFEEDBACKAPPLET = "mnu-showfeedbackapplet";
}
