/*
 * Builds a header strip holding one centered, bold, blue "TestImage" label with an etched border,
 * laid out in an XYLayout whose width comes from the caller and whose height is fixed at 30.
 */
package com.mc.device.discovery;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Class : TestImageHeader
 *  This is the header used with the TestImage display
 */

public class TestImageHeader extends JPanel {
    JLabel jLabel1 = new JLabel();
    XYLayout xYLayout1 = new XYLayout();

    public TestImageHeader(int width) {
        try {
            // Any exception from the setup is logged and its stack trace printed, so the
            // constructor returns even when the header is only partly set up.
            jbInit(width);
        } catch(Exception ex) {
            Log.error("TestImageHeader, Error: " + ex);
            ex.printStackTrace();
        }
    }
    
    void jbInit(int width) throws Exception {
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel1.setForeground(Color.blue);
        jLabel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("TestImage");
        this.setLayout(xYLayout1);
        xYLayout1.setWidth(width);
        xYLayout1.setHeight(30);
        // The label starts 2 pixels in and 5 down and is width-2 wide, so for width 319 it is 317
        // wide.
        this.add(jLabel1, new XYConstraints(2, 5, width-2, -1));
    }
}
