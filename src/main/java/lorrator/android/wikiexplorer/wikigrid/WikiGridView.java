/*
 * Draws a tree of WikiGridViewNode objects as a radial map and lets the user pan, pinch-zoom and
 * tap nodes. onDraw lays out nodes lazily, and each new node starts at its parent's centre and
 * animates to its slot through animateToTarget. The pan offset, the scale and the pinch focus are
 * shared by onDraw, onTouchEvent and ScaleListener. A tap is mapped to canvas coordinates with the
 * clip bounds saved by the last onDraw, hit-tested against the nodes and reported through
 * WikiGridViewCallbacks. Nothing is drawn but a notice until setRootNode is called.
 */
package lorrator.android.wikiexplorer.wikigrid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SoundEffectConstants;
import android.view.SurfaceView;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WikiGridView extends SurfaceView implements ValueAnimator.AnimatorUpdateListener {

    // LOG TAG
    private final String TAG = "WikiGridView";

    // DRAWING
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawNode picks among these paints. The selected node and the root get the blue fill plus a
     * black 2 dp border, dimmed nodes get the alpha-30 grey, and other nodes get the plain grey;
     * the three text paints follow the same choice.
     */
    private final Paint transparentNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedNodeBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodeConnectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transparentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint debugInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the ring that holds the root's children. Field initializers run after the
     * SurfaceView constructor, so getResources() already works here; at density 2 this gives 300
     * px.
     */
    private int nodeDistance = dpToPixels(150);
    /**
     * Clip rectangle of the canvas after the scale and translate in onDraw, so it is the visible
     * area in node coordinates. It is null until the first draw.
     */
    private Rect clipBounds;

    // VIEW SCALE AND SIZE
    float mPosX;
    /**
     * mPosX and mPosY are the pan offset passed to canvas.translate after the scale, so they are
     * in canvas units rather than screen pixels.
     */
    float mPosY;
    /**
     * Pivot of canvas.scale, taken in screen pixels from the pinch focus. It stays 0 until the
     * first pinch.
     */
    float focusX;
    float focusY;
    /**
     * ScaleListener clamps this to 0.3–3.0 after each pinch step.
     */
    float scale = 1.f;
    /**
     * -1 marks that the current pinch has no previous focus yet. onScaleBegin resets it to -1.
     */
    float lastFocusX = -1;
    float lastFocusY = -1;
    /**
     * Last position of the active pointer, already divided by scale, so move deltas come out in
     * canvas units.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Pointer whose movement pans the view. It is INVALID_POINTER_ID between gestures.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private float lastRelativeX;
    private float lastRelativeY;

    // NODES
    private WikiGridViewNode rootNode;
    /**
     * May be null; onSurfaceClick checks it before reporting a selection.
     */
    private WikiGridViewCallbacks callbacks;
    private ScaleGestureDetector mScaleDetector;

    @TargetApi(Build.VERSION_CODES.FROYO)
    public WikiGridView(Context context, WikiGridViewCallbacks callbacks) {
        super(context);
        super.setFocusable(true);

        this.callbacks = callbacks;
        this.nodePaint.setColor(Color.rgb(150, 150, 150));
        this.nodePaint.setStyle(Paint.Style.FILL);
        this.transparentNodePaint.setColor(Color.rgb(150, 150, 150));
        this.transparentNodePaint.setAlpha(30);
        this.transparentNodePaint.setStyle(Paint.Style.FILL);
        this.selectedNodePaint.setColor(Color.rgb(0, 153, 204));
        this.selectedNodePaint.setStyle(Paint.Style.FILL);
        this.selectedNodeBorderPaint.setColor(Color.BLACK);
        this.selectedNodeBorderPaint.setStyle(Paint.Style.STROKE);
        this.selectedNodeBorderPaint.setStrokeWidth(dpToPixels(2));
        this.nodeConnectorPaint.setColor(Color.rgb(216, 216, 216));
        // Width 1 is in raw pixels, unlike the dp-converted sizes around it.
        this.nodeConnectorPaint.setStrokeWidth(1);
        this.nodeConnectorPaint.setAlpha(200);

        this.nodeConnectorPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setColor(Color.rgb(150, 150, 150));
        this.textPaint.setTextSize(dpToPixels(10));
        this.textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.selectedTextPaint.setColor(Color.BLACK);
        this.selectedTextPaint.setTextSize(dpToPixels(10));
        this.selectedTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        this.transparentTextPaint.setColor(Color.rgb(150, 150, 150));
        this.transparentTextPaint.setAlpha(50);
        this.transparentTextPaint.setTextSize(dpToPixels(10));
        this.transparentTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.transparentTextPaint.setTextAlign(Paint.Align.CENTER);
        this.debugInfoPaint.setColor(Color.rgb(255, 0, 0));
        this.debugInfoPaint.setAlpha(70);
        this.debugInfoPaint.setTextSize(dpToPixels(10));
        this.debugInfoPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // onTouchEvent feeds every event to this detector before handling the event itself.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // A SurfaceView sets will-not-draw by default, and then onDraw would not be called.
        // Clearing the flag lets the nodes be drawn.
        setWillNotDraw(false);
    }

    private int dpToPixels(int dp) {
        Resources r = getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 150 dp at
        // density 2.625 is 393.75, plus 0.5 gives 394.25, which truncates to 394.
        return (int) (r.getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Draws a node and its children.
     * todo: Move onto the node so we can have expanded nodes without polluting this class
     *
     * @param canvas The canvas.
     * @param angle  The angle to draw at.
     * @param node   The node.
     */
    private void drawExpandedNodeChildren(Canvas canvas, int angle, WikiGridViewNode node) {
        // A new random distance of 140–200 dp is drawn on each call, which means each frame. The
        // cluster centre sits three distances out along angle; canvas y grows downward, so 90°
        // points down, and with a distance of 300 px at 90° the centre lands 900 px below the
        // node.
        int distance = randInt(dpToPixels(140), dpToPixels(200));
        int nodeStartX = (int) (node.getCurrentX() + ((distance * 3) * Math.cos(angle * Math.PI / 180)));
        int nodeStartY = (int) (node.getCurrentY() + ((distance * 3) * Math.sin(angle * Math.PI / 180)));
        // Integer division; with 7 children each gets 51°, leaving 54° between the last and the
        // first. An empty list would divide by zero, and both call sites check hasChildren()
        // first.
        int angleFactor = 360 / node.getChildren().size();
        int drawAngle = 0;
        for (int i = 0; i < node.getChildren().size(); i++) {
            WikiGridViewNode child = node.getChildren().get(i);
            // A child is laid out only while its target x and current y are both 0. It starts at
            // the cluster centre and animates to its slot on the ring of the chosen distance,
            // taking the parent's radius. Once it has moved, later frames skip this block, so the
            // fresh random distance no longer moves it.
            if (child.getTargetX() == 0 && child.getCurrentY() == 0) {
                node.setCenterX(nodeStartX);
                node.setCenterY(nodeStartY);
                node.setDistanceFromParent(distance);
                node.centerCamera();
                int nodeX = (int) (nodeStartX + (distance * Math.cos(drawAngle * Math.PI / 180)));
                int nodeY = (int) (nodeStartY + (distance * Math.sin(drawAngle * Math.PI / 180)));
                child.setCurrentX(nodeStartX);
                child.setCurrentY(nodeStartY);
                child.setTargetX(nodeX);
                child.setTargetY(nodeY);
                child.setRadius(node.getRadius());
                child.animateToTarget();
            }
            // Expanded grandchildren recurse with a random angle within 30° of this child's slot
            // angle.
            if (child.getIsExpanded() && child.hasChildren()) {
                drawExpandedNodeChildren(canvas, randInt(drawAngle - 30, drawAngle + 30), child);
            }
            // Connector lines come first so that the second loop paints the nodes over them.
            canvas.drawLine(
                    node.getCurrentX(),
                    node.getCurrentY(),
                    child.getCurrentX(),
                    child.getCurrentY(),
                    this.nodeConnectorPaint);
            drawAngle += angleFactor;
        }
        // Draw the nodes next to draw over the connector lines
        for (int x = 0; x < node.getChildren().size(); x++) {
            WikiGridViewNode child = node.getChildren().get(x);
            drawNode(canvas, child);
            // The children of the expanded node are drawn at the transparency they had and then
            // cleared to opaque for the next frame.
            child.setTransparent(false);
        }
        // The expanded node's siblings, including the node itself, are dimmed for the next frame.
        // getParent() must not be null here. onDraw draws a top-level expanded node after this
        // call, so that node shows dimmed unless it is selected.
        List<WikiGridViewNode> children = node.getParent().getChildren();
        for (WikiGridViewNode child : children) {
            child.setTransparent(true);
        }
    }

    /**
     * Draws a single node.
     *
     * @param canvas The canvas.
     * @param node   The node to draw.
     */
    private void drawNode(Canvas canvas, WikiGridViewNode node) {
        // The selected-or-root check comes before transparency, so a selected node is never drawn
        // dimmed.
        if (node.getIsSelected() || node.getIsRoot()) {
            canvas.drawCircle(node.getCurrentX(), node.getCurrentY(), node.getRadius(), this.selectedNodePaint);
            canvas.drawCircle(node.getCurrentX(), node.getCurrentY(), node.getRadius(), this.selectedNodeBorderPaint);
        } else if (node.isTransparent()) {
            canvas.drawCircle(node.getCurrentX(), node.getCurrentY(), node.getRadius(), this.transparentNodePaint);
        } else {
            canvas.drawCircle(node.getCurrentX(), node.getCurrentY(), node.getRadius(), this.nodePaint);
        }
        // A node with no title is permanently retitled "root".
        if (node.getTitle() == null) {
            node.setTitle("root");
        }
        if (node.getIsRoot()) {
            // Label offsets use the root's radius for every node, so rootNode must be set. With a
            // root radius of 20 px, the root's label sits 40 px below its centre and the others
            // sit 30 px below theirs.
            canvas.drawText(node.getTitle(), node.getCurrentX(), node.getCurrentY() + rootNode.getRadius() * 2, this.textPaint);
        } else if (node.getIsSelected()) {
            canvas.drawText(node.getTitle(), node.getCurrentX(), node.getCurrentY() + (rootNode.getRadius() * 1.5f), this.selectedTextPaint);
        } else if (node.isTransparent()) {
            canvas.drawText(node.getTitle(), node.getCurrentX(), node.getCurrentY() + (rootNode.getRadius() * 1.5f), this.transparentTextPaint);
        } else {
            canvas.drawText(node.getTitle(), node.getCurrentX(), node.getCurrentY() + (rootNode.getRadius() * 1.5f), this.textPaint);
        }
    }

    private float getScale() {
        return scale;
    }

    /**
     * @param x The relative x coordinate in the view where the screen was touched/clicked.
     * @param y The relative y coordinate in the view where the screen was touched/clicked.
     */
    private void onSurfaceClick(float x, float y) {
        onSurfaceClick(x, y, false);
    }

    /**
     * @param x          The relative x coordinate in the view where the screen was touched/clicked.
     * @param y          The relative y coordinate in the view where the screen was touched/clicked.
     * @param expandNode Currently unused.
     */
    private void onSurfaceClick(float x, float y, boolean expandNode) {
        // Hit test in canvas coordinates. A tap counts on a node when it is closer than three
        // times the node's radius; for example, a node of radius 10 at (100,100) is hit by a tap
        // at (120,115), since the distance is 25, which is less than 30.
        if (rootNode != null) {
            Log.i(TAG, "onSurfaceClick x:" + x + " y:" + y);
            // The first node within range in getAllChildren() order ends the search, even if it
            // has no parent and so selects nothing.
            for (WikiGridViewNode node : rootNode.getAllChildren()) {
                double distance = Math.sqrt(Math.pow(x - node.getCurrentX(), 2) + Math.pow(y - node.getCurrentY(), 2));
                int nodeRadius = node.getRadius() * 3;  // the hit area is three times the node radius
                if (distance < nodeRadius) {
                    Log.i(TAG, "Node: " + node.getTitle() + " was clicked");
                    WikiGridViewNode parent = node.getParent();
                    if (parent != null) {
                        Log.i(TAG, "Setting selected node on parent: " + parent.getTitle());
                        // Selection is stored on the parent; the callback and the click sound
                        // follow only then.
                        parent.setSelectedNode(node);
                        if (callbacks != null) {
                            callbacks.onNodeSelected(this, node);
                        }
                        this.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Generates a random integer from the min and max range.
     *
     * @param min The minimum to generate.
     * @param max The maximum to generate.
     * @return A random number between the min and max range.
     */
    private int randInt(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive, so max must be at least min. For example, 280..400 calls
        // nextInt(121), which gives 0..120, then adds 280.
        return rand.nextInt((max - min) + 1) + min;
    }


    private void setScale(float newScale) {
        this.scale = newScale;
    }

    /**
     * Build and run the animator that will be used to zoom in on the panels
     */
    private void startZoomAnimation() {
        // Animates the property named "scale" from 0 to 1 over 1500 ms, easing in and out. Each
        // frame invalidates the view through onAnimationUpdate.
        ObjectAnimator zoomAnimator = ObjectAnimator.ofFloat(this, "scale", 0.f, 1.f);
        zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomAnimator.addUpdateListener(this);
        zoomAnimator.setDuration(1500);
        zoomAnimator.start();
    }

    /**
     * Animates the camera to the new target x and y
     *
     * @param duration Duration for the animation in milliseconds
     * @param targetX  New target X
     * @param targetY  New target Y
     */
    public void animateCamera(int duration, float targetX, float targetY) {
        // ObjectAnimator finds the property "mPosX" through getMPosX/setMPosX by capitalising its
        // first letter; the public accessors below are what it calls. Start values come from the
        // current pan, and both axes share the duration and easing, so X and Y arrive together.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "mPosX", mPosX, targetX);
        animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorX.addUpdateListener(this);
        animatorX.setDuration(duration);
        animatorX.start();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "mPosY", mPosY, targetY);
        animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorY.addUpdateListener(this);
        animatorY.setDuration(duration);
        animatorY.start();
    }

    public float getMPosX() {
        return mPosX;
    }

    public float getMPosY() {
        return mPosY;
    }

    public WikiGridViewNode getRootNode() {
        return this.rootNode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator updatedAnimator) {
        // Each animator frame redraws, so onDraw picks up the new pan or scale.
        invalidate();
    }

    /**
     * Draws the grid.
     *
     * @param canvas The canvas.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(249, 249, 249));
        // The order matters: the scale comes first, so the translate is in scaled units. A pan of
        // 50 at scale 2 shifts the picture 100 screen pixels, which matches onTouchEvent dividing
        // finger movement by scale.
        canvas.scale(scale, scale, focusX, focusY);
        canvas.translate(this.mPosX, this.mPosY);
        if (this.rootNode == null) {
            canvas.drawText("No root node defined", (this.getWidth() / 2), (this.getHeight() / 2), this.textPaint);
        } else {
            // A root with both targets at 0 is placed at the view centre with a 10 dp radius. Both
            // targets are then non-zero, so this runs once per root.
            if (this.rootNode.getTargetX() == 0 && this.rootNode.getTargetY() == 0) {
                int centerX = (this.getWidth() / 2);
                int centerY = (this.getHeight() / 2);
                this.rootNode.setCurrentX(centerX);
                this.rootNode.setCurrentY(centerY);
                this.rootNode.setTargetX(centerX);
                this.rootNode.setTargetY(centerY);
                this.rootNode.setRadius(dpToPixels(10));
            }
            // get the children of the root node
            List<WikiGridViewNode> children = this.rootNode.getChildren();
            if (children != null && !children.isEmpty()) {
                // Integer slot angle; 7 children get 51° each.
                int angleFactor = 360 / children.size();
                int drawAngle = 0;
                boolean allNodesCollapsed = true;
                for (int n = 0; n < children.size(); n++) {
                    WikiGridViewNode node = children.get(n);
                    // Same unplaced test as for expanded children: target x and current y both 0.
                    // With 4 children, nodeDistance 300 px and the root at (540,900), the slots
                    // are (840,900), (540,1200), (240,900) and (540,600).
                    if (node.getTargetX() == 0 && node.getCurrentY() == 0) {

                        // Slot on the ring nodeDistance from the root centre; the child starts at
                        // the root centre and animates out to it.
                        int nodeX = (int) (this.rootNode.getCurrentX() + (nodeDistance * Math.cos(drawAngle * Math.PI / 180)));
                        int nodeY = (int) (this.rootNode.getCurrentY() + (nodeDistance * Math.sin(drawAngle * Math.PI / 180)));
                        node.setCurrentX(this.rootNode.getCurrentX());
                        node.setCurrentY(this.rootNode.getCurrentY());
                        node.setTargetX(nodeX);
                        node.setTargetY(nodeY);
                        node.setRadius(dpToPixels(5));
                        node.animateToTarget();
                    }
                    // Lines use the child's current, animating position, so a connector follows
                    // the child outward.
                    int nodeX = node.getCurrentX();
                    int nodeY = node.getCurrentY();
                    canvas.drawLine(
                            this.rootNode.getCurrentX(),
                            this.rootNode.getCurrentY(),
                            nodeX,
                            nodeY,
                            this.nodeConnectorPaint);
                    if (node.getIsExpanded() && node.hasChildren()) {
                        // handle node being expanded here
                        allNodesCollapsed = false;
                        drawExpandedNodeChildren(canvas, drawAngle, node);
                    }
                    // The child is drawn after its line and its expanded subtree, so it sits on
                    // top of them.
                    drawNode(canvas, node);
                    drawAngle += angleFactor;
                }
                // With nothing expanded, dimming left by an earlier expansion is cleared so that
                // all ring nodes draw opaque on the next frame.
                if (allNodesCollapsed) {
                    for (int x = 0; x < children.size(); x++) {
                        children.get(x).setTransparent(false);
                    }
                }
            }
            // The root is drawn last, over every connector.
            drawNode(canvas, this.rootNode);
        }
        // Saved after the transforms so that touch handling can map screen points into node
        // coordinates.
        clipBounds = canvas.getClipBounds();
    }

    /**
     * Invoked when the screen is touched/clicked.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first; returning true below keeps the rest of the
        // gesture coming to this view.
        mScaleDetector.onTouchEvent(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX() / scale;
                final float y = ev.getY() / scale;
                mLastTouchX = x;
                mLastTouchY = y;
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Tracks the pointer by id, because indices shift when other fingers go down or
                // up.
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex) / scale;
                final float y = ev.getY(pointerIndex) / scale;
                // Only pan while no scale gesture is in progress
                if (!mScaleDetector.isInProgress()) {
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;
                    mPosX += dx;
                    mPosY += dy;
                    invalidate();
                }
                // The last touch is updated even during a pinch, so panning resumes without a jump
                // when the pinch ends.
                mLastTouchX = x;
                mLastTouchY = y;
                lastRelativeX = (int) ((ev.getX() / scale) + clipBounds.left);
                lastRelativeY = (int) ((ev.getY() / scale) + clipBounds.top);
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                if (clipBounds != null) {
                    // Screen to canvas is screen/scale plus the clip's left or top. At scale 1
                    // with mPosX 100, the clip left is -100, so a tap at x 400 hits canvas x 300.
                    // Every ACTION_UP is hit-tested, including the end of a pan.
                    int x = (int) ((ev.getX() / scale) + clipBounds.left);
                    int y = (int) ((ev.getY() / scale) + clipBounds.top);
                    lastRelativeX = x;
                    lastRelativeY = y;
                    onSurfaceClick(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The index of the lifted pointer is packed into the action's bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the panning finger lifts, the other of the first two pointers takes
                    // over, and its position is re-read so the pan does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex) / scale;
                    mLastTouchY = ev.getY(newPointerIndex) / scale;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    public void setMPosX(float mPosX) {
        this.mPosX = mPosX;
    }

    public void setMPosY(float mPosY) {
        this.mPosY = mPosY;
    }

    public void setRootNode(WikiGridViewNode node) {
        // The zoom animation's frames trigger the redraw that lays out the new root.
        this.rootNode = node;
        this.startZoomAnimation();
    }

    /**
     * Implements a simple gesture listener for
     * changing and maintaining the scale during pinch zoom.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale is multiplied by each step's factor and clamped afterwards, so 2.9 × 1.1 =
            // 3.19 becomes 3.0. Movement of the pinch focus, in screen pixels, is added to the
            // pan, so a two-finger drag also pans.
            scale *= detector.getScaleFactor();
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // On the first step of a pinch the sentinel is replaced by the current focus, so that
            // step adds no pan.
            if (lastFocusX == -1) {
                lastFocusX = focusX;
            }
            if (lastFocusY == -1) {
                lastFocusY = focusY;
            }
            mPosX += (focusX - lastFocusX);
            mPosY += (focusY - lastFocusY);
            // Don't let the object get too small or too large.
            scale = Math.max(0.3f, Math.min(scale, 3.0f));
            lastFocusX = focusX;
            lastFocusY = focusY;
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Resets the sentinel so that the focus of a previous pinch cannot make the pan jump.
            lastFocusX = -1;
            lastFocusY = -1;
            return true;
        }
    }
}
