package com.evrivo.translation.render;

/**
 * Turns the nodes of one article into a page. begin() starts an article (the engine's first
 * flag), render() builds the page once every node is in, getHtml() hands it out.
 */
public abstract class HtmlRenderer
{
    public abstract void begin();

    public abstract void render();

    public abstract boolean isRendering();

    public abstract String getHtml();

    public abstract void release();

    public final boolean isBusy()
    {
        // These are final and only forward to isRendering and release.
        return isRendering();
    }

    public final void stop()
    {
        release();
    }

    /**
     * Engine text as it goes into a node; null stays null.
     */
    protected String prepareText(String text)
    {
        // The default leaves the text unchanged.
        return text;
    }

    /**
     * Called when a test block of type 3 ends.
     */
    public void onTableEnd()
    {
    }
}
