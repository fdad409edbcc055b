/* Stand-in for the studio's feature error (com.mc.studio.features.manager); written from this plug-in's
   callers. */
package com.mc.studio.features.manager;

public class FeatureException extends Exception
{
    private static final long serialVersionUID = 1L;

    public FeatureException(String message)
    {
        super(message);
    }

    public FeatureException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
