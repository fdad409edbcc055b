/* Stand-in for the studio's settings store (part of the host studio, com.mc.studio); written from this
   plug-in's callers. */
package com.mc.studio;

import com.mc.common.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Named settings of the studio, kept in memory and, when a file is given, loaded from and saved to
 * that properties file.
 */
public class StudioConfig
{
    private final Properties m_values = new Properties();
    private final File m_file;

    /** In memory only. */
    public StudioConfig()
    {
        this(null);
    }

    /** Backed by the file: loaded now if it exists, written by save(). */
    public StudioConfig(File file)
    {
        m_file = file;
        if (file != null && file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                m_values.load(in);
            }
            catch (IOException e)
            {
                Log.error("Unable to read studio settings from " + file, e);
            }
        }
    }

    /** The value stored under the key, or 0 when there is none or it is not a number. */
    public synchronized int getInt(String key)
    {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int defaultValue)
    {
        String value = m_values.getProperty(key);
        if (value == null)
            return defaultValue;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public synchronized void putInt(String key, int value)
    {
        m_values.setProperty(key, Integer.toString(value));
    }

    public synchronized String getString(String key)
    {
        return m_values.getProperty(key);
    }

    /** Writes the settings to the file; does nothing for an in-memory config. */
    public synchronized void save()
    {
        if (m_file == null)
            return;
        try
        {
            File dir = m_file.getAbsoluteFile().getParentFile();
            if (dir != null)
                dir.mkdirs();
            try (OutputStream out = new FileOutputStream(m_file))
            {
                m_values.store(out, "Studio settings");
            }
        }
        catch (IOException e)
        {
            Log.error("Unable to write studio settings to " + m_file, e);
        }
    }
}
