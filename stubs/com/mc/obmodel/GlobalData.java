/* Stand-in for the lab database's shared reference tables (com.mc.obmodel.GlobalData); written from this plug-in's callers.
 * Each all...() call returns a fresh array (callers sort it in place). */
package com.mc.obmodel;

public class GlobalData
{
    private final DataAccess m_dataAccess;

    GlobalData(DataAccess dataAccess)
    {
        m_dataAccess = dataAccess;
    }

    public LcdClass[] allLcdClass()
    {
        return m_dataAccess.getTrackingObjects(LcdClass.class);
    }

    public LcdCommand[] allLcdCommand()
    {
        return m_dataAccess.getTrackingObjects(LcdCommand.class);
    }

    public WireVirtual[] allWireVirtual()
    {
        return m_dataAccess.getTrackingObjects(WireVirtual.class);
    }

    public KeyMode[] allKeyMode()
    {
        return m_dataAccess.getTrackingObjects(KeyMode.class);
    }
}
