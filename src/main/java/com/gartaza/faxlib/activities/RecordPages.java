/*
 * Shows one page of a pager: a cover page image with a checked or unchecked marker. newInstance
 * stores the page number and the CoverPage in the arguments and onCreate reads them back, so the
 * fragment must be created through it. onCreateView decodes the cover page file into the image and
 * asks the listener from the base class whether this record is selected. Tapping the image asks
 * the listener to select it; the marker is set only when the view is created.
 */
package com.gartaza.faxlib.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.fax2.DrawableIds;
import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

import com.gartaza.faxlib.Api.CoverPage;
import com.gartaza.faxlib.Api.CoverPageLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordPages extends base.ListenerFragment<RecordPages.RecordSelectionListener> {
    /**
     * The key shared by newInstance and onCreate for the CoverPage argument.
     */
    private static String RECORD_KEY = "cover_page_record";

    /**
     * The host owns the selection; pages only query it and request a change.
     */
    public interface RecordSelectionListener {
        boolean isSelectedRecord(CoverPage record);
        void selectRecord(CoverPage record);
    }

    static final Logger LOG =     LoggerFactory.getLogger("ScreenSlidePageFragment");

    private int pageIndex;
    private CoverPage faxPage;

    ImageView pageStatusIcon;
    ImageView pageImage;

    public RecordPages() {
        // required empty constructor
    }

    public static RecordPages newInstance(int pageNumber, CoverPage coverPage) {
        RecordPages pageFragment = new RecordPages();
        Bundle arguments = new Bundle();
        arguments.putInt("page", pageNumber);
        arguments.putParcelable(RECORD_KEY, coverPage);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("page");
        faxPage = (CoverPage) getArguments().getParcelable(RECORD_KEY);
        LOG.debug(String.format("page_number: %d, id: %s", pageIndex, faxPage.coverPageId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                LayoutIds2.pageLayout, container, false);

        System.out.println("onCreateView");

        pageStatusIcon = rootView.findViewById(ViewIds.statusIcon);
        pageImage = rootView.findViewById(ViewIds.pageImage);

        LOG.debug(String.format("updateView id: %s", faxPage.coverPageId));

        if (getListener().isSelectedRecord(faxPage)) {
            pageStatusIcon.setImageResource(DrawableIds.iconChecked);
        } else {
            pageStatusIcon.setImageResource(DrawableIds.iconUnchecked);
        }

        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
        // image empty.
        Bitmap bmp = BitmapFactory.decodeFile(CoverPageLoader.getCoverPageDir(getContext(), faxPage).getPath());
        pageImage.setImageBitmap(bmp);

        pageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unselected page is selected; tapping a selected page does nothing, and
                // there is no deselect here.
                if (!getListener().isSelectedRecord(faxPage)) {
                    getListener().selectRecord(faxPage);
                }
            }
        });

        return rootView;
    }
}
