/*
 * Loads the application's toolbar and dialog icons once, as constants built when the interface is
 * first initialized, so all users share the same Icon objects. Each constant is filled by a static
 * factory that looks up this interface's Class by name and reads a gif from the same package
 * through getResource. The factories run in declaration order, and an exception in any one of them
 * fails the whole initialization, so one missing gif makes every constant unusable. Several
 * constants read the same file, so they look alike while still being separate ImageIcon objects.
 */
package ralvobex.ui.images;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public interface Images
{
	/**
	 * Interface fields are implicitly public static final; each is assigned once, in declaration
	 * order, while Images is initialized.
	 */
	Icon COMMITDB_ICON=createCommitdbIcon();
	Icon COMMITDBS_ICON=createCommitdbsIcon();
	/**
	 * The database properties panel uses QUESTION_ICON, OK_ICON and CANCEL_ICON for its help, ok
	 * and cancel buttons.
	 */
	Icon QUESTION_ICON=createQuestionIcon();
	Icon OPEN_ICON=createOpenIcon();
	Icon OK_ICON=createOkIcon();
	Icon CANCEL_ICON=createCancelIcon();
	Icon ARROW_UP_ICON=createArrowUpIcon();
	Icon ARROW_DOWN_ICON=createArrowDownIcon();
	Icon RESIZECOLUMNS_ICON=createResizeColumnsIcon();
	Icon EDIT_ICON=createEditIcon();
	Icon SAVE_ICON=createSaveIcon();
	Icon UNDO_ICON=createUndoIcon();
        /**
         * The four delete constants all read minus.gif, and GENERIC_ADD_ICON, ADD_VIEW_ICON and
         * ADD_DATABASE_ICON all read plus.gif, so each group shows one picture.
         */
        Icon DELETEDB_ICON=createDeleteDbIcon();
        Icon DELETEVIEW_ICON=createDeleteViewIcon();
        Icon DELETERECORD_ICON=createDeleteRecordIcon();
        Icon GENERIC_DELETE_ICON=createGenericDeleteIcon();
        Icon GENERIC_ADD_ICON=createGenericAddIcon();
        Icon COPY_ICON=createCopyIcon();
        Icon NOTE_ICON=createNoteIcon();
        Icon CHECKBOX_CHECKED_ICON=createCheckboxCheckedIcon();
        Icon CHECKBOX_UNCHECKED_ICON=createCheckboxUncheckedIcon();
        Icon ADD_RECORD_ICON=createAddRecordIcon();
        Icon ADD_VIEW_ICON=createAddViewIcon();
        Icon SAVE_RECORD_ICON=createSaveRecordIcon();
        Icon RECORDSET_VIEW_ICON=createRecordsetViewIcon();
        Icon DATABASE_LIST_ICON=createDatabaseListIcon();
        Icon DYNAMIC_FORM_ICON=createDynamicFormIcon();
        Icon ADD_DATABASE_ICON=createAddDatabaseIcon();


	/**
	 * Class.getResource resolves the file name relative to the ralvobex/ui/images package, so the
	 * gif must sit beside this interface on the classpath.
	 */
	static Icon createCommitdbIcon()
	{
		// Class.forName runs here while Images is still being initialized by this same thread; the
		// JVM treats that as a recursive request and returns the Class at once instead of waiting.
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            // A factory called from a field initializer cannot throw a checked exception, so
            // ClassNotFoundException is rethrown as an Error that carries its message.
            throw new NoClassDefFoundError(e.getMessage());
        }
        // For a missing gif getResource returns null and the ImageIcon URL constructor then throws
        // NullPointerException, which surfaces as ExceptionInInitializerError on first use of
        // Images.
        return new ImageIcon(imageClass.getResource("save.gif"));
    }

	static Icon createCommitdbsIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // saveall.gif is read only here, while COMMITDB_ICON, SAVE_ICON and SAVE_RECORD_ICON all
        // share save.gif.
        return new ImageIcon(imageClass.getResource("saveall.gif"));
    }

	static Icon createQuestionIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Same lookup as every other factory, with only the file name changed; adding an icon
        // takes a new constant, a new factory and a gif placed in this package.
        return new ImageIcon(imageClass.getResource("question_mark.gif"));
    }

	static Icon createOpenIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // The ImageIcon URL constructor waits until the image is loaded, so each gif is read
        // during initialization of Images, on whichever thread first touches the interface.
        return new ImageIcon(imageClass.getResource("open.gif"));
    }

	static Icon createOkIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return new ImageIcon(imageClass.getResource("ok.gif"));
    }

	static Icon createCancelIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Like ok.gif above, this file is read by one factory only.
        return new ImageIcon(imageClass.getResource("cancel.gif"));
    }

	static Icon createArrowUpIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Resource names are matched exactly, so the hyphen in arrow-up.gif must also appear in
        // the file name on the classpath.
        return new ImageIcon(imageClass.getResource("arrow-up.gif"));
    }

	static Icon createArrowDownIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Pairs with ARROW_UP_ICON; the two directions come from two separate files.
        return new ImageIcon(imageClass.getResource("arrow-down.gif"));
    }

	static Icon createResizeColumnsIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Used for RESIZECOLUMNS_ICON and read by no other factory.
        return new ImageIcon(imageClass.getResource("resizecolumns.gif"));
    }

	static Icon createEditIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return new ImageIcon(imageClass.getResource("edit.gif"));
    }

	static Icon createSaveIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Reads the same file as createCommitdbIcon but builds a second ImageIcon, so
        // COMMITDB_ICON and SAVE_ICON are distinct objects with equal pictures.
        return new ImageIcon(imageClass.getResource("save.gif"));
    }

	static Icon createUndoIcon()
	{
		Class imageClass=null;
		try
        {
			imageClass=Class.forName("ralvobex.ui.images.Images");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Used for UNDO_ICON and read by no other factory.
        return new ImageIcon(imageClass.getResource("undo.gif"));
	}

        /**
         * Static interface methods are implicitly public, so these factories can also be called
         * directly; each call builds a new ImageIcon and does not return the shared constant.
         */
        static Icon createDeleteDbIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // Because each factory builds its own object, the four constants made from minus.gif
            // are different under ==, so an icon's identity does not show which of these actions
            // it belongs to.
            return new ImageIcon(imageClass.getResource("minus.gif"));
        }

        static Icon createDeleteViewIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("minus.gif"));
        }

        static Icon createDeleteRecordIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("minus.gif"));
        }

        static Icon createGenericDeleteIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("minus.gif"));
        }

        static Icon createGenericAddIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // The first of the three factories that read plus.gif.
            return new ImageIcon(imageClass.getResource("plus.gif"));
        }


        static Icon createCopyIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // copy.gif and note.gif below are each read by one factory only.
            return new ImageIcon(imageClass.getResource("copy.gif"));
        }

        static Icon createNoteIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("note.gif"));
        }

        static Icon createCheckboxCheckedIcon()
        {
            Class imageClass=null;
            try
            {
              imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            // The checked and unchecked pictures come from two separate files, unlike the shared
            // minus and plus images.
            return new ImageIcon(imageClass.getResource("checkbox_checked.gif"));
        }

        static Icon createCheckboxUncheckedIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("checkbox_unchecked.gif"));
        }

        static Icon createAddRecordIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // Adding a record uses its own addrecord.gif, while adding a view or a database reuses
            // plus.gif.
            return new ImageIcon(imageClass.getResource("addrecord.gif"));
        }

        static Icon createAddViewIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // Reads the same plus.gif as GENERIC_ADD_ICON, so ADD_VIEW_ICON looks identical to it.
            return new ImageIcon(imageClass.getResource("plus.gif"));
        }

        static Icon createSaveRecordIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // SAVE_RECORD_ICON is the third constant built from save.gif.
            return new ImageIcon(imageClass.getResource("save.gif"));
        }

        static Icon createRecordsetViewIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
              throw new NoClassDefFoundError(e.getMessage());
            }
            // recordsetview.gif, databaselist.gif and dynamicform.gif are each read by one factory
            // only.
            return new ImageIcon(imageClass.getResource("recordsetview.gif"));
        }


        static Icon createDatabaseListIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("databaselist.gif"));
        }

        static Icon createDynamicFormIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            return new ImageIcon(imageClass.getResource("dynamicform.gif"));
        }


        static Icon createAddDatabaseIcon()
        {
            Class imageClass=null;
            try
            {
                imageClass=Class.forName("ralvobex.ui.images.Images");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            // ADD_DATABASE_ICON is declared last, so this is the final gif read before
            // initialization of Images completes.
            return new ImageIcon(imageClass.getResource("plus.gif"));
        }

}
