package com.evrivo.translation.html;

import com.evrivo.translation.ArticleNodes;
import com.evrivo.translation.model.NodeType;

import java.util.List;

/**
 * One way of writing the node list of an article. process() writes the whole list; render()
 * prepares cached word tags first.
 */
public abstract class RenderTask implements NodeType
{
    protected ArticleNodes article;

    public RenderTask(ArticleNodes article)
    {
        this.article = article;
    }

    public void reset()
    {
    }

    public void render(List nodes)
    {
        // Runs are split before the list is written, so renderList gets the prepared tags.
        splitRuns();
        renderList(nodes);
    }

    public void process()
    {
        // Writes the whole article without the split step that render() does first.
        renderAll();
    }

    /**
     * A task writes synchronously, so there is nothing left to stop once it returns.
     */
    public void stop()
    {
    }

    public void setArticle(ArticleNodes article)
    {
        this.article = article;
    }

    public void splitRuns()
    {
    }

    public void renderAll()
    {
    }

    public void finish()
    {
    }

    public void renderList(List nodes)
    {
    }
}
