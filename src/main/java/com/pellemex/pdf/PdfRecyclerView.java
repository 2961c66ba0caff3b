/*
 * Shows PDF pages in a vertical RecyclerView, drawing each page as a column of image strips that
 * are rendered on demand from a PdfCore. setPageSize fixes one page size and one view size for all
 * pages. scrollToPosY or prepareRects then stores in pageRects, per page, the area that should be
 * drawn. executePage finds the bound holder for each of those pages and runs only the render tasks
 * whose strip overlaps that stored area. Rendered strips are kept in bitmapCache under patchKey
 * keys, so rebinding a page reuses them, and release cancels pending work and recycles the cached
 * bitmaps.
 */
package com.pellemex.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovio.pdf.PdfDrawables;
import com.velnovio.pdf.PdfLayouts;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.PdfCore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfRecyclerView extends RecyclerView {


    /**
     * Divisor applied to every size passed to drawPage; at 1, strips are drawn at full size.
     */
    private static int scale = 1;
    private PdfCore core;
    private int displayedViewIndex;
    LinearLayoutManager layoutManager;
    /**
     * Page sizes fetched in the background by the adapter, by position; once a size is stored,
     * later binds of that position skip the fetch.
     */
    private final SparseArray<PointF> pageSizes = new SparseArray<>();
    private int currentPage = 0;
    /**
     * Every holder the adapter has created, attached or not, so release can cancel the tasks of
     * all of them.
     */
    List<PageViewHolder> pageHolders = new ArrayList<>();
    /**
     * pageOffset and currentPage hold the last arguments of scrollToPosY; relayoutRunnable uses
     * them to restore the scroll position.
     */
    private int pageOffset;
    /**
     * Per page, the area in page coordinates, widened by 100 pixels, whose strips should be
     * rendered; a page with no entry renders nothing.
     */
    private Map<Integer, Rect> pageRects = new HashMap<>();
    /**
     * Used only for executePage retries, so clearing it drops retries without touching
     * relayoutRunnable, which is posted on the view itself.
     */
    private Handler handler = new Handler();
    /**
     * Rebinds every page and then scrolls back to the saved page and offset.
     */
    private Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            getAdapter().notifyDataSetChanged();
            scrollToPosY(currentPage, pageOffset);
        }
    };

    public PdfRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * If the view at page is not laid out yet, a retry is posted 10 ms later; calls with count 0
     * through 10 each schedule one more, so a page gets at most 12 attempts. Positions outside the
     * adapter range return at once, so callers may pass indexes past the last page.
     */
    private void executePage(int page, int y, int count) {
        AppConfig.getLogger().d("PDFRecyclerView", "callExecute  :" + page + " count: " + getAdapter().getItemCount());

        if (page < 0 || page >= getAdapter().getItemCount()) {
            return;
        }
        View view = layoutManager.findViewByPosition(page);
        if (view == null) {
            AppConfig.getLogger().d("PDFRecyclerView", "callExecute  :" + page + " view: " + view);

            // The page view may not be laid out yet; retry a limited number of times.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (count > 10) return;
                    executePage(page, 0, count + 1);
                }
            };

            handler.postDelayed(runnable, 10);
            return;
        }
        AppConfig.getLogger().d("PDFRecyclerView", "callExecute  :" + page + " view: " + view);

        PageViewHolder viewHolder = (PageViewHolder) getChildViewHolder(view);

        viewHolder.runVisibleTasks();
    }

    /**
     * Page 3, patchY 1000 and height 500 give the key p:3patchY:1000patchHeight:500.
     */
    public static String patchKey(int page, int patchY, int patchHeight) {
        return "p:" + page + "patchY:" + patchY + "patchHeight:" + patchHeight;
    }

    /**
     * Each cached bitmap that is still alive and not recycled is recycled, then the cache is
     * emptied; snapshot returns a copy of the entries.
     */
    private void recycleBitmaps() {
        for (SoftReference<Bitmap> bm : bitmapCache.snapshot().values()) {
            Bitmap b = bm.get();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        bitmapCache.evictAll();
    }

    public PdfCore getCore() {
        return core;
    }

    /**
     * Drops pending executePage retries and the queued relayout, cancels and forgets every
     * holder's tasks, then recycles all cached bitmaps.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeCallbacks(relayoutRunnable);
        for (PageViewHolder holder : pageHolders
        ) {
            holder.clearTasks();
        }
        recycleBitmaps();
        pageHolders.clear();
    }

    /**
     * Computes the same rects and runs the same pages as scrollToPosY, but does not move the list
     * or store pageOffset.
     */
    public void prepareRects(int page, int offset) {
        currentPage = page;
        AppConfig.getLogger().d("PDFRecyclerView", "scrollToPosY page " + page + " offset:" + offset);
        pageRects.clear();

        // Pending retries from an earlier call are dropped before any page is run against the new
        // rects.
        handler.removeCallbacksAndMessages(null);
        // pageLeft is the part of the current page still visible below the top of the view, and
        // heightLeft is the view height left for the pages after it. With pageHeight 1200, offset
        // 400 and viewHeight 2000, pageLeft is 800, heightLeft is 1200, and ceil(1200 / 1200)
        // marks one following page.
        int pageLeft = pageHeight - offset;
        // The rect starts 100 pixels above the first visible row of the page and ends 100 below
        // its bottom, so strips just outside the view are rendered too.
        Rect rect = new Rect(0, offset - 100, pageWidth, pageHeight + 100);
        pageRects.put(page, rect);
        int heightLeft = viewHeight - pageLeft;
        AppConfig.getLogger().d("PDFRecyclerView", "scrollToPosY  :" + page + "   rect  " + rect.toString());
        int count = 0;

        // When pageLeft is at least viewHeight, heightLeft is not positive and only the current
        // page gets a rect.
        if (heightLeft > 0) {
            // Relies on setPageSize having set pageHeight and viewHeight first.
            double ceil = Math.ceil(heightLeft * 1.0 / pageHeight);
            count = (int) ceil;
            for (int j = 1; j <= ceil; j++) {
                int index = page + j;

                // Pages past the last one get no rect; the executePage loop below still reaches
                // them but returns on the range check.
                if (index >= getAdapter().getItemCount()) {
                    break;
                }

                // A following page is seen from its top, so its whole height plus the margin is
                // marked.
                Rect nextRect = new Rect(0, -100, pageWidth, pageHeight + 100);

                AppConfig.getLogger().d("PDFRecyclerView", "scrollToPosY  :" + index + "   rect  " + nextRect.toString());

                pageRects.put(index, nextRect);

            }
        }
        // All rects are stored before any page runs, because runVisibleTasks reads them from
        // pageRects.
        executePage(page, 0, 0);

        if (heightLeft > 0) {
            for (int j = 1; j <= count; j++) {
                executePage(page + j, 0, 0);
            }
        }
    }


    /**
     * Scrolls so offset pixels of page sit above the top of the list, stores both for relayout,
     * then marks and renders the visible part of that page and of the pages after it.
     */
    public void scrollToPosY(int page, int offset) {
        currentPage = page;
        pageOffset = offset;
        AppConfig.getLogger().d("PDFRecyclerView", "scrollToPosY page " + page + " offset:" + offset);

        // A negative offset places the page's top above the view's top: offset 400 hides the first
        // 400 pixels of the page.
        layoutManager.scrollToPositionWithOffset(page, -offset);


        pageRects.clear();

        handler.removeCallbacksAndMessages(null);
        int pageLeft = pageHeight - offset;
        Rect rect = new Rect(0, offset - 100, pageWidth, pageHeight + 100);
        pageRects.put(page, rect);
        int heightLeft = viewHeight - pageLeft;
        AppConfig.getLogger().d("PDFRecyclerView", "scrollToPosY  :" + page + "   rect  " + rect.toString());
        int count = 0;

        if (heightLeft > 0) {
            double ceil = Math.ceil(heightLeft * 1.0 / pageHeight);
            count = (int) ceil;
            for (int j = 1; j <= ceil; j++) {
                int index = page + j;

                if (index >= getAdapter().getItemCount()) {
                    break;
                }

                Rect nextRect = new Rect(0, -100, pageWidth, pageHeight + 100);

                AppConfig.getLogger().d("PDFRecyclerView", "scrollToPosY  :" + index + "   rect  " + nextRect.toString());

                pageRects.put(index, nextRect);

            }
        }
        executePage(page, 0, 0);

        if (heightLeft > 0) {
            for (int j = 1; j <= count; j++) {
                executePage(page + j, 0, 0);
            }
        }
    }

    /**
     * One size is used for every page. The rect marks the first screen of page 0, so page 0
     * renders on its first bind before any scroll call. setPage builds nothing while pageWidth or
     * pageHeight is 0.
     */
    public void setPageSize(int pageWidth, int pageHeight, int viewW, int viewH) {
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
        viewWidth = viewW;
        viewHeight = viewH;
        Rect rect = new Rect(0, 0, viewW, viewH);
        pageRects.put(0, rect);
    }

    int pageHeight;
    int pageWidth;
    int viewWidth;
    int viewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change within 100 ms replaces the pending run, so a burst of changes rebinds
        // only once.
        removeCallbacks(relayoutRunnable);
        postDelayed(relayoutRunnable, 100);
    }


    public void setCore(PdfCore core) {
        this.core = core;
    }

    public void setDisplayedViewIndex(int displayedViewIndex) {
        this.displayedViewIndex = displayedViewIndex;
    }

    /**
     * Holds up to 100 strips by patchKey, since this LruCache counts each entry as 1. Soft
     * references let the runtime reclaim bitmaps, so every read checks for a cleared or recycled
     * bitmap.
     */
    LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<>(100);

    public PdfRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(new PageAdapter());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        // When scrolling stops, currentPage is rebound, so its holder rebuilds its strips and runs
        // the tasks that overlap that page's stored rect.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    getAdapter().notifyItemChanged(currentPage);
                }

            }
        });
    }


    /**
     * The item count comes from the core, so setCore must be called before the list asks the
     * adapter for its count.
     */
    class PageAdapter extends RecyclerView.Adapter<PageViewHolder> {

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            Log.e("PDFRecyclerView", "onBindViewHolder page " + position);
            PointF size = pageSizes.get(position);
            if (size != null) {
                holder.setPage(position, size);
            } else {
                // The index is set before the fetch so onPostExecute can tell whether this holder
                // still shows position; setPage can run at once because its layout uses the
                // view-wide page size.
                holder.setPageIndex(position);
                holder.setPage(position, size);
                new AsyncTask<Void, Void, PointF>() {
                    @Override
                    protected PointF doInBackground(Void... voids) {
                        return core.getPageSize(position);
                    }

                    @Override
                    protected void onPostExecute(PointF pointF) {
                        super.onPostExecute(pointF);
                        // A size that arrives after the core stopped being ready, or a null size,
                        // is dropped and not stored.
                        if (!core.isReady() || pointF == null)
                            return;
                        pageSizes.put(position, pointF);
                        // A recycled holder may have been rebound to another page while the size
                        // loaded; only a holder still showing position is rebuilt.
                        if (holder.getPageIndex() == position) {
                            holder.setPage(position, pointF);

                        }
                    }
                }.execute();
            }


        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PageViewHolder pageViewHolder = new PageViewHolder(View.inflate(parent.getContext(), PdfLayouts.pageLayout, null));
            pageHolders.add(pageViewHolder);
            return pageViewHolder;
        }

        @Override
        public int getItemCount() {
            return core.getPageCount();
        }
    }


    class PageViewHolder extends RecyclerView.ViewHolder {
        int pageIndex;
        Point pageSize;
        List<RenderTask<Void, Void>> tasks = new ArrayList<>();
        LinearLayout container;

        public PageViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a LinearLayout; the strip ImageViews are stacked
            // in it.
            container = (LinearLayout) itemView;
        }

        private void cancelTasks() {
            if (tasks == null || tasks.size() == 0) return;

            for (RenderTask<Void, Void> task :
                    tasks) {
                task.cancel();
            }
        }

        /**
         * Used by release: cancels every task and then empties the list.
         */
        private void clearTasks() {
            cancelTasks();
            tasks.clear();
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        /**
         * With viewHeight 2000 and pageHeight 2500 the strips span 0–1000, 1000–2000 and
         * 2000–2500; a stored rect from 1100 to 2600 skips the first strip and runs the other two.
         */
        public void runVisibleTasks() {

            Rect rect = pageRects.get(pageIndex);

            AppConfig.getLogger().d("PDFRecyclerView", "execute  :" + pageIndex + " rect: " + rect);
            if (rect == null) return;
            AppConfig.getLogger().d("PDFRecyclerView", "execute  :" + pageIndex + " rect: " + rect.toString());

            for (RenderTask<Void, Void> task :
                    tasks) {
                // Only tasks reporting isReady are considered; the others stay in the list.
                if (!task.isReady()) continue;
                Rect patchRect = (Rect) task.getTag("rect");
                // Rect.intersect narrows patchRect, the task's stored tag, to the overlap when it
                // returns true.
                if (patchRect.intersect(rect)) {
                    task.execute();
                }
            }
        }

        /**
         * The job returns a live cached bitmap for the same patchKey if there is one; otherwise it
         * draws the strip from x 0 with every size divided by scale and caches it. pageIndex is
         * read from the holder when the job runs, and a zero page width or strip height yields
         * null.
         */
        protected RenderJob<Void, Bitmap> createRenderJob(final int pageWidth, final int pageHeight, final int patchX, final int patchY, final int patchWidth, final int patchHeight) {
            return new PageRenderJob<Void, Bitmap>(core) {
                @Override
                public Bitmap render(PdfCore.Cookie cookie, Void... params) {
                    if (pageSize.x > 0 && patchHeight > 0) {
                        AppConfig.getLogger().d("PDFRecyclerView", "drawPage  start page  from " + patchY + " to " + (patchY + patchHeight) + " page:" + pageIndex + " scale: " + scale);
                        String key = patchKey(pageIndex, patchY, patchHeight);
                        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(key);
                        if (bitmapSoftReference != null) {
                            Bitmap bitmap = bitmapSoftReference.get();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                return bitmap;
                            }
                        }
                        // Integer division by scale; at scale 1 the sizes pass through unchanged.
                        Bitmap bm = core.drawPage(pageIndex, pageWidth / scale, pageHeight / scale, 0, patchY / scale, patchWidth / scale, patchHeight / scale, cookie);
                        bitmapCache.put(key, new SoftReference<>(bm));
                        return bm;
                    }
                    return null;
                }
            };
        }

        public int getPageIndex() {
            return pageIndex;
        }

        RenderTask createLoadTask(final ImageView imageView, final int patchX, final int patchY, final int patchWidth, final int patchHeight) {
            // The tag rect holds the strip's span in page coordinates, which runVisibleTasks tests
            // against the page's stored rect.
            Rect rect = new Rect(0, patchY, patchWidth, patchY + patchHeight);

            AppConfig.getLogger().d("PDFRecyclerView", "loadPdf    rect  " + rect.toString() + pageIndex);

            RenderTask<Void, Bitmap> renderTask = new RenderTask<Void, Bitmap>(createRenderJob(pageSize.x, pageSize.y, patchX, patchY, patchWidth, patchHeight)) {
                @Override
                public void onRendered(Bitmap bm) {
                    super.onRendered(bm);
                    // On a non-null result the placeholder is replaced by the bitmap, stretched to
                    // the view.
                    if (bm != null) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bm);
                    }

                }
            };

            renderTask.setTag("rect", rect);

            return renderTask;
        }

        public void setPage(int pageIndex, PointF pointF) {
            Log.e("PDFRecyclerView", "setPage page " + pageIndex);

            // Old tasks are cancelled and dropped before pageIndex changes.
            if (tasks != null && tasks.size() != 0) {
                for (RenderTask<Void, Void> task :
                        tasks) {
                    task.cancel();
                }
                tasks.clear();
            }
            this.pageIndex = pageIndex;
            // The size comes from the view-wide pageWidth and pageHeight set by setPageSize.
            pageSize = new Point(pageWidth, pageHeight);
            ImageView pageView;
            if (pageWidth > 0 && pageHeight > 0) {
                // The page is split into patches of half the view height each.
                int loadInterval = viewHeight / 2;
                // With viewHeight 2000 and pageHeight 2500, loadInterval is 1000 and loadCount is
                // 2; a view at least as tall as the page gets a single strip.
                int loadCount = pageHeight / loadInterval;
                if (viewHeight >= pageHeight) {
                    loadCount = 1;
                }

                if (loadCount > 1) {
                    int currentBottom = 0;
                    // The loop runs loadCount + 1 times to hold the remainder: the example gives
                    // strips of 1000, 1000 and 500. If pageHeight is an exact multiple of
                    // loadInterval, the last strip has height 0 and its job renders nothing.
                    for (int i = 0; i <= loadCount; i++) {
                        // Children left from an earlier bind are reused by index; missing ones are
                        // appended.
                        View child = container.getChildAt(i);

                        ImageView patchView;
                        if (child != null) {
                            patchView = (ImageView) child;
                        } else {
                            patchView = new ImageView(getContext());
                            patchView.setScaleType(ImageView.ScaleType.FIT_XY);

                            container.addView(patchView);
                        }

                        int patchHeight = currentBottom + loadInterval >= pageHeight ? pageHeight - currentBottom : loadInterval;
                        patchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        patchView.setImageResource(PdfDrawables.placeholder);
                        patchView.setLayoutParams(new LinearLayout.LayoutParams(pageSize.x, patchHeight));

                        // A live cached bitmap is shown at once, and no task is queued for that
                        // strip.
                        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(patchKey(pageIndex, currentBottom, patchHeight));

                        if (bitmapSoftReference != null && bitmapSoftReference.get() != null && !bitmapSoftReference.get().isRecycled()) {
                            patchView.setScaleType(ImageView.ScaleType.FIT_XY);
                            patchView.setImageBitmap(bitmapSoftReference.get());
                        } else {
                            tasks.add(createLoadTask(patchView, 0, currentBottom, pageSize.x, patchHeight));
                        }

                        currentBottom = currentBottom + patchHeight;
                    }

                } else {
                    // A single-strip page draws into the layout's first child, which must be an
                    // ImageView.
                    pageView = (ImageView) container.getChildAt(0);
                    pageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    pageView.setImageResource(PdfDrawables.placeholder);
                    pageView.setLayoutParams(new LinearLayout.LayoutParams(pageSize.x, pageSize.y));

                    SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(patchKey(pageIndex, 0, pageSize.y));

                    if (bitmapSoftReference != null && bitmapSoftReference.get() != null && !bitmapSoftReference.get().isRecycled()) {
                        pageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        pageView.setImageBitmap(bitmapSoftReference.get());
                    } else {
                        tasks.add(createLoadTask(pageView, 0, 0, pageSize.x, pageSize.y));
                    }
                }

                View lastChild = container.getChildAt(container.getChildCount() - 1);
                if (lastChild != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastChild.getLayoutParams();
                    params.bottomMargin = 0;
                }
                // Runs the queued tasks that overlap this page's stored rect; a page without a
                // rect waits for executePage.
                runVisibleTasks();
            }
        }
    }
}
