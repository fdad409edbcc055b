package com.mc.device.discovery;

import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Plays the host's part for tests, as the start example does: a main frame over the demo data,
 * the provider initialized, its editor created and shown.
 */
public class StudioFixture
{
    public final MainFrame mainFrame;
    public final DiscoverPanel editor;

    private StudioFixture(MainFrame mainFrame, DiscoverPanel editor)
    {
        this.mainFrame = mainFrame;
        this.editor = editor;
    }

    public static StudioFixture start() throws Exception
    {
        return start(DataAccess.loadDemo());
    }

    public static StudioFixture start(DataAccess data) throws Exception
    {
        return onEdt(() -> {
            MainFrame mainFrame = new MainFrame(data);
            DiscoveryFeatureProvider provider = new DiscoveryFeatureProvider();
            provider.initialize(mainFrame);
            DiscoverPanel editor = (DiscoverPanel) provider.createEditor(mainFrame.getSidebarParent(), mainFrame.getSidebarSelect());
            mainFrame.showEditor(editor);
            mainFrame.setSize(1400, 900);
            mainFrame.setVisible(true);
            return new StudioFixture(mainFrame, editor);
        });
    }

    public void close() throws Exception
    {
        onEdt(() -> { mainFrame.dispose(); return null; });
    }

    /** Runs the call on the Swing thread and hands back its result or its exception. */
    public static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    /** Waits up to ten seconds for the condition, checked on the Swing thread. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean))
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
