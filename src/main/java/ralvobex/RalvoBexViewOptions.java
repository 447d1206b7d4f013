package ralvobex;

import syleno.util.ByteArray;

/**
 * Represents the view options (active view and active record) of a
 * Pilot-DB table.
 *
 */
public class RalvoBexViewOptions implements RalvoBexConstants
{
    short activeView;
    short activeRecord;

    /**
     * Both values stay 0 until they are set.
     */
    protected RalvoBexViewOptions() {
    }

    /**
     * Reading starts after the type and size shorts, at the active view.
     */
    protected RalvoBexViewOptions(ByteArray data) {
	
	/**
	 * Active View type 4    2
	 *  Index of active views
	 */
	activeView = data.SHORT();
	
	/**
	 * Active Record  6    2
	 *  Index of active record
	 */
	activeRecord = data.SHORT();
    }

    void write(ByteArray ba)
    {
	
	/**
	 * Type  0  2
	 *      Constant : 0x41 (65)
	 */
	ba.SHORT(RalvoBexAppInfo.CHUNK_VIEW_OPTIONS, true);
	
	/**
	 * Size  2  2
	 *      Size of this option entry
	 */
	
	ba.SHORT(4, true);
	
	/**
	 * Active View type  4    2
	 *      Index of active views
	 */
	ba.SHORT(activeView, true);
	
	/**
	 * Active Record  6    2
	 *      Index of active record
	 */
	
	ba.SHORT(activeRecord, true);
    }


    public short getActiveRecord()
    {
        return activeRecord;
    }

    public short getActiveView()
    {
        return activeView;
    }

    public void setActiveRecord(short activeRecord)
    {
        this.activeRecord = activeRecord;
    }

    public void setActiveView(short activeView)
    {
        this.activeView = activeView;
    }

}
