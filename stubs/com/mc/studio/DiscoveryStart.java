/* Start example: plays the host studio's part for the Discovery editor (not part of the maker's code). */
package com.mc.studio;

import com.mc.device.discovery.DiscoveryFeatureProvider;
import com.mc.obmodel.DataAccess;
import com.mc.studio.features.manager.FeatureProvider;
import com.mc.studio.views.sidebar.panels.PanelEditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Opens the studio's main window over the demo lab database, loads the Discovery feature
 * (initialize, then createEditor with the window's sidebar) and shows its editor. Settings such as
 * the divider position are kept in the file named by -Dstudio.config (default
 * ~/.discovery-studio.properties).
 */
public class DiscoveryStart
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> {
            try
            {
                File configFile = new File(System.getProperty("studio.config",
                    new File(System.getProperty("user.home"), ".discovery-studio.properties").getPath()));
                MainFrame mainFrame = new MainFrame(DataAccess.loadDemo(), new StudioConfig(configFile));
                mainFrame.setSize(1400, 900);
                mainFrame.setLocationRelativeTo(null);

                final FeatureProvider provider = new DiscoveryFeatureProvider();
                provider.initialize(mainFrame);
                PanelEditor editor = provider.createEditor(mainFrame.getSidebarParent(), mainFrame.getSidebarSelect());
                mainFrame.showEditor(editor);

                mainFrame.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosed(WindowEvent e)
                    {
                        provider.uninitialize();
                        System.exit(0);
                    }
                });
                mainFrame.setVisible(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.exit(1);
            }
        });
    }
}
