/*
 * Checks RechargeGridAdapter's selection handling. getView must mark only the selected position,
 * even when a view built for another position is passed back in as the recycled view. setData must
 * replace the list that getItem and getCount use.
 */
package com.midero.ec.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.GridView;

import com.midero.ec.bean.dto.Costs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeGridAdapterTest {

    @Test
    public void onlyTheSelectedCellShowsSelectedAlsoInRecycledViews() {
        Application app = RuntimeEnvironment.getApplication();
        GridView grid = new GridView(app);
        RechargeGridAdapter adapter = new RechargeGridAdapter(app);
        ArrayList<Costs> products = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Costs costs = new Costs();
            // For i = 0, 1 and 2 this gives 30天, 60天 and 90天.
            costs.name = (i + 1) * 30 + "天";
            products.add(costs);
        }
        adapter.setData(products);
        adapter.setSelectPostition(0);
        assertSame(products.get(2), adapter.getItem(2));

        View selected = adapter.getView(0, null, grid);
        assertTrue(selected.isSelected());
        assertFalse(adapter.getView(1, null, grid).isSelected());

        adapter.setSelectPostition(2);
        // The view first built for position 0 is reused for positions 0 and 2 after the selection
        // moves to 2, so getView has to set the selected flag every time, not only when it creates
        // a view.
        assertFalse(adapter.getView(0, selected, grid).isSelected());
        assertTrue(adapter.getView(2, selected, grid).isSelected());

        // A copy holding only the first item is passed, so getCount must follow the new list and
        // drop to 1.
        adapter.setData(new ArrayList<Costs>(products.subList(0, 1)));
        assertEquals(1, adapter.getCount());
    }
}
