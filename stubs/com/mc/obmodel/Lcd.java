/* Stand-in for the lab database's LCD (display) settings record (com.mc.obmodel); written from this plug-in's callers. */
package com.mc.obmodel;

public class Lcd extends DataObject
{
    public LcdClass getLcdClass() { return ref("lcdClass"); }
    public void setLcdClass(LcdClass lcdClass) { setValue("lcdClass", lcdClass); }
    public int getDisplayWidth() { return num("displayWidth"); }
    public void setDisplayWidth(int v) { setValue("displayWidth", v); }
    public int getDisplayHeight() { return num("displayHeight"); }
    public void setDisplayHeight(int v) { setValue("displayHeight", v); }
    public int getXSkipBefore() { return num("xSkipBefore"); }
    public void setXSkipBefore(int v) { setValue("xSkipBefore", v); }
    public int getXSkipAfter() { return num("xSkipAfter"); }
    public void setXSkipAfter(int v) { setValue("xSkipAfter", v); }
    public int getYSkipBefore() { return num("ySkipBefore"); }
    public void setYSkipBefore(int v) { setValue("ySkipBefore", v); }
    public int getYSkipAfter() { return num("ySkipAfter"); }
    public void setYSkipAfter(int v) { setValue("ySkipAfter", v); }
    public int getPixelDepth() { return num("pixelDepth"); }
    public void setPixelDepth(int v) { setValue("pixelDepth", v); }
    public int getBusWidth() { return num("busWidth"); }
    public void setBusWidth(int v) { setValue("busWidth", v); }
    public String getColorLayout() { return str("colorLayout"); }
    public void setColorLayout(String v) { setValue("colorLayout", v); }
    public boolean getIsBusSwapped() { return bool("isBusSwapped"); }
    public void setIsBusSwapped(boolean v) { setValue("isBusSwapped", v); }
    public boolean getIsColorLut() { return bool("isColorLut"); }
    public void setIsColorLut(boolean v) { setValue("isColorLut", v); }

    /** The command mappings whose lcd field is this LCD. */
    public LcdCommandMap[] getLcdCommandMaps() { return referrers(LcdCommandMap.class, "lcd"); }
}
