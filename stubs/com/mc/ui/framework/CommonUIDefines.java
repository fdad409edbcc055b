/* Stand-in for the maker's common UI constants (com.mc.ui.framework.CommonUIDefines);
   written from this plug-in's callers. */
package com.mc.ui.framework;

import com.mc.common.Log;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base of the UI constant classes. newIcon loads an icon resource by a path relative to the
 * package of the class that calls it (a subclass's static initialiser), falling back to the
 * framework's package and the classpath root.
 */
public class CommonUIDefines
{
    private static final StackWalker s_stackWalker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    protected CommonUIDefines()
    {
    }

    public static Icon newIcon(String path)
    {
        Class<?> caller = s_stackWalker.getCallerClass();
        URL url = findResource(caller, path);
        if (url == null)
        {
            // A missing icon should not break the class that defines it: log it and use an empty image.
            Log.error("Icon resource not found: " + path + " (looked up from " + caller.getName() + ")");
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }

    static URL findResource(Class<?> caller, String path)
    {
        URL url = null;
        if (caller != null)
            url = caller.getResource(path);
        if (url == null)
            url = CommonUIDefines.class.getResource(path);
        if (url == null)
        {
            String absolute = path.startsWith("/") ? path.substring(1) : path;
            ClassLoader loader = caller != null ? caller.getClassLoader() : CommonUIDefines.class.getClassLoader();
            url = loader != null ? loader.getResource(absolute) : ClassLoader.getSystemResource(absolute);
        }
        return url;
    }
}
