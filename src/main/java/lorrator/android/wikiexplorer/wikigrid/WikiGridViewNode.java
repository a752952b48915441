package lorrator.android.wikiexplorer.wikigrid;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the WikiGrid tree: an article title and language, its place in the tree and its
 * drawing geometry in content pixels. The owner view is not serialized; nodes read back from an
 * intent get it again through setOwner.
 */
public class WikiGridViewNode implements Serializable {

    private transient WikiGridView owner;
    private final String languageCode;
    private String title;
    private final boolean isRoot;
    private WikiGridViewNode parent;
    private final List<WikiGridViewNode> children = new ArrayList<>();
    private WikiGridViewNode selectedNode;
    private boolean isExpanded;
    private boolean transparent;
    private Object tag;

    private int currentX, currentY, targetX, targetY, centerX, centerY, distanceFromParent, radius;

    public WikiGridViewNode(WikiGridView owner, String languageCode, String title, boolean isRoot) {
        this.owner = owner;
        this.languageCode = languageCode;
        this.title = title;
        this.isRoot = isRoot;
    }

    public WikiGridViewNode(WikiGridView owner, String languageCode, String title) {
        this(owner, languageCode, title, false);
    }

    /**
     * Makes a node with the same owner; it is not added until addChild.
     */
    public WikiGridViewNode createChild(String languageCode, String title) {
        return new WikiGridViewNode(owner, languageCode, title);
    }

    public void addChild(WikiGridViewNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<WikiGridViewNode> getChildren() {
        return children;
    }

    /**
     * This node followed by its whole subtree, depth first.
     */
    public List<WikiGridViewNode> getAllChildren() {
        List<WikiGridViewNode> all = new ArrayList<>();
        all.add(this);
        for (WikiGridViewNode child : children) {
            all.addAll(child.getAllChildren());
        }
        return all;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public WikiGridViewNode getParent() {
        return parent;
    }

    public void setSelectedNode(WikiGridViewNode node) {
        this.selectedNode = node;
    }

    public boolean getIsSelected() {
        return parent != null && parent.selectedNode == this;
    }

    public boolean getIsRoot() {
        return isRoot;
    }

    public boolean getIsExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * Animates the current position to the target over half a second, redrawing the owner on
     * every frame. Called from the owner's onDraw, so it runs on the main thread.
     */
    public void animateToTarget() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("currentX", currentX, targetX),
                PropertyValuesHolder.ofInt("currentY", currentY, targetY));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (owner != null) {
            animator.addUpdateListener(owner);
        }
        animator.setDuration(500);
        animator.start();
    }

    public void centerCamera() {
        centerCamera(500);
    }

    /**
     * Pans the owner so this node's cluster centre (or, with none set, the node itself) sits in the
     * middle of the view.
     */
    public void centerCamera(int durationMs) {
        if (owner != null) {
            boolean hasCenter = centerX != 0 || centerY != 0;
            int x = hasCenter ? centerX : currentX;
            int y = hasCenter ? centerY : currentY;
            owner.animateCamera(durationMs, owner.getWidth() / 2f - x, owner.getHeight() / 2f - y);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The tag is serialized with the node, so it must be Serializable (an Article).
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOwner(WikiGridView owner) {
        this.owner = owner;
    }

    public int getCurrentX() {
        return currentX;
    }

    public void setCurrentX(int currentX) {
        this.currentX = currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    public void setCurrentY(int currentY) {
        this.currentY = currentY;
    }

    public int getTargetX() {
        return targetX;
    }

    public void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    public void setTargetY(int targetY) {
        this.targetY = targetY;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public void setDistanceFromParent(int distanceFromParent) {
        this.distanceFromParent = distanceFromParent;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
