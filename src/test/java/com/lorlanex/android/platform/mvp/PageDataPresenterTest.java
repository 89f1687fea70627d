/*
 * Drives a PageDataPresenter subclass that serves 40 rows in pages and records every offset and
 * size it is asked for. The test shows how refresh and loadNextPage move offset and pageSize
 * between calls.
 */
package com.lorlanex.android.platform.mvp;

import static org.junit.Assert.assertEquals;

import com.zaltenex.newclass.base.IGetPageDataMvpView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageDataPresenterTest {

    /** Serves rows 0..39 and adds each page to items, as the delivery list presenter does. */
    private static class RowsPresenter extends PageDataPresenter<Integer, IGetPageDataMvpView<Integer>> {
        final List<String> requests = new ArrayList<>();

        @Override
        protected void loadData(boolean showLoading, boolean refresh) {
            // Each request is logged as offset+pageSize and a refresh/more tag, so the test can
            // compare the whole call history in one assertion.
            requests.add(offset + "+" + pageSize + (refresh ? " refresh" : " more"));
            // The end is capped at 40, so a request at offset 36 adds only rows 36 to 39.
            for (int i = offset; i < Math.min(offset + pageSize, 40); i++) {
                items.add(i);
            }
        }
    }

    @Test
    public void refreshReloadsTheLoadedRowsAndLoadNextPageAsksForTheRowsAfterThem() {
        RowsPresenter presenter = new RowsPresenter();

        presenter.refresh();
        presenter.loadNextPage();
        presenter.loadNextPage();
        presenter.refresh();
        presenter.loadNextPage();

        // After three pages 36 rows are loaded, so the refresh asks for 0+36 in one request and
        // the next page starts at 36. The final count of 40 shows that the refresh replaced the
        // loaded rows instead of adding to them.
        assertEquals(Arrays.asList("0+12 refresh", "12+12 more", "24+12 more", "0+36 refresh", "36+12 more"),
                presenter.requests);
        assertEquals(40, presenter.items.size());
        assertEquals(Integer.valueOf(39), presenter.items.get(39));
    }
}
