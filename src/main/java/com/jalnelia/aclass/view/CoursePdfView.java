/*
 * Downloads the page's document into a file named by the courseware id, preferring the converted
 * address and falling back to the original, and registers for the result. onDownload builds the
 * PDF core and sizes the pages to the wider of this view and its parent. It then puts the viewer
 * under the board and replays the current page and offset.
 */
package com.jalnelia.aclass.view;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.jalnelia.aclass.pen.PenMath;
import com.jalnelia.aclass.utils.DiskUtils;
import com.jalnelia.aclass.utils.PptDownloadManager;
import com.pellemex.pdf.PdfRecyclerView;
import com.velnovio.proxy.PdfCore;

import java.io.File;
import java.io.IOException;

/**
 * A PDF or Word page (cw_type 2, 3): the document (Word as its converted PDF) is downloaded and
 * shown through PdfRecyclerView, pages fitted to the view's width, at the teacher's page and
 * offset.
 */
public class CoursePdfView extends CoursePageView implements PptDownloadManager.DownloadCallback {
    private final PdfRecyclerView pdfView;
    private final File file;
    private final int downloadId;
    private int pageHeight;

    public CoursePdfView(Context context, CwPageMetaMsg pageMeta, int viewFlag) {
        super(context, pageMeta, pageMeta.cw_type, viewFlag);
        pdfView = new PdfRecyclerView(context);
        placeholderView.prepare();
        file = new File(DiskUtils.getCoursewareDir(), pageMeta.cw_id + ".pdf");
        String url = TextUtils.isEmpty(pageMeta.cw_conv_url) ? pageMeta.cw_ori_url : pageMeta.cw_conv_url;
        downloadId = PptDownloadManager.getInstance().download(pageMeta.cw_id, url, "", file.getName());
        PptDownloadManager.getInstance().addCallback(this, pageMeta.cw_id);
    }

    @Override
    public void onDownload(int cwId, int result) {
        if (result != PptDownloadManager.RESULT_SUCCESS) {
            onLoadResult(result);
            return;
        }
        try {
            PdfCore core = new PdfCore(file);
            // Every page takes the first page's aspect ratio at this width: a 595 x 842 page at
            // 1080 px wide is 1528 px tall.
            int width = Math.max(getWidth(), ((View) getParent()).getWidth());
            PointF size = core.getPageSize(0);
            pageHeight = (int) (width * size.y / size.x);
            // The core goes in before the view is laid out: the adapter counts its pages.
            pdfView.setCore(core);
            pdfView.setPageSize(width, pageHeight, width, Math.max(getHeight(), ((View) getParent()).getHeight()));
            initView(pdfView);
            onLoadResult(0);
            // A page and offset set while loading are applied now, because gotoPage skips the
            // viewer while it has no core.
            gotoPage(getCurrPage(), getCurrOffset());
        } catch (IOException e) {
            onLoadResult(-1);
        }
    }

    @Override
    public void gotoPage(int page, int offset) {
        super.gotoPage(page, offset);
        if (pdfView.getCore() != null) {
            // Here the offset is scaled by the PDF page height, not by the board's virtual height.
            pdfView.scrollToPosY(page, (int) ((long) offset * pageHeight / PenMath.UNIT));
        }
    }

    @Override
    protected void release() {
        // The download is cancelled before the viewer is released and the updater cleared.
        PptDownloadManager.getInstance().cancel(downloadId);
        pdfView.release();
        super.release();
    }
}
