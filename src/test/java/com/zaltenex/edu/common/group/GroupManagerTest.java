/*
 * Checks how GroupManager decides which registered views may be visible, based on each view's
 * group priority. Three tests drive a FakeView through the manager's create, show and dismiss
 * callbacks and then read its visible flag. One test repeats the hide-and-return case with real
 * GroupDialog instances in a Robolectric activity. The expectations covered are these: a higher
 * priority hides a lower one, a hidden lower view comes back when the higher one is dismissed, two
 * views of priority 400 exclude each other, and two views of priority 200 show together.
 */
package com.zaltenex.edu.common.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupManagerTest {

    /**
     * A view that behaves like GroupDialog: hiding by the manager keeps it "showing", only closing
     * it ends that.
     */
    private static class FakeView implements IGroupView {
        /**
         * The manager that every callback of this view reports to; it is set once, and the
         * constructor registers the view with it right away.
         */
        private final GroupManager manager;
        private int priority;
        /**
         * What isShowingView reports: true from open until close, so a view the manager has hidden
         * still counts as showing.
         */
        boolean wanted;
        /**
         * Whether the view is actually on screen; hideView clears it, so the tests read this flag
         * to see the manager's decision.
         */
        boolean visible;

        FakeView(GroupManager manager, int priority) {
            this.manager = manager;
            this.priority = priority;
            manager.onViewCreate(this);
        }

        /**
         * Sets visible before calling onViewShow, so visible ends up false only if the manager
         * calls hideView during that call.
         */
        void open() {
            wanted = true;
            visible = true;
            manager.onViewShow(this);
        }

        void close() {
            wanted = false;
            visible = false;
            manager.onViewDismiss(this);
        }

        @Override
        public void setGroupPriority(int priority) {
            this.priority = priority;
        }

        @Override
        public int getGroupPriority() {
            return priority;
        }

        @Override
        public boolean isShowingView() {
            return wanted;
        }

        @Override
        public void showView() {
            open();
        }

        /**
         * Leaves wanted set, which lets the manager bring the view back later through showView.
         */
        @Override
        public void hideView() {
            visible = false;
        }
    }

    @Test
    public void higherPriorityHidesLowerAndLowerComesBackWhenItCloses() {
        GroupManager manager = new GroupManager();
        FakeView answer = new FakeView(manager, 200);
        FakeView signIn = new FakeView(manager, 10000);

        answer.open();
        assertTrue(answer.visible);

        signIn.open();
        assertTrue(signIn.visible);
        assertFalse(answer.visible);

        // A lower view asked to show while the higher one is up stays hidden.
        answer.open();
        // Since open set visible to true first, false here means the manager called hideView
        // again.
        assertFalse(answer.visible);

        signIn.close();
        assertTrue(answer.visible);
    }

    @Test
    public void aDialogHiddenForAHigherOneShowsAgainWhenThatIsDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupManager manager = new GroupManager();
        GroupDialog answer = new GroupDialog(activity);
        answer.attachManager(manager);
        answer.setGroupPriority(200);
        GroupDialog signIn = new GroupDialog(activity);
        signIn.attachManager(manager);
        signIn.setGroupPriority(10000);

        answer.show();
        signIn.show();
        assertFalse(answer.isShowing());

        // Dismissing the higher dialog is the step expected to make the manager show the lower one
        // again.
        signIn.dismiss();
        assertTrue(answer.isShowing());
    }

    @Test
    public void onlyOneViewOfPriority400ShowsAtOnce() {
        GroupManager manager = new GroupManager();
        FakeView goods = new FakeView(manager, 400);
        FakeView rank = new FakeView(manager, 400);

        goods.open();
        rank.open();

        assertTrue(goods.visible);
        // The second view of equal priority 400 is the one hidden, not the first: the view shown
        // earlier keeps its place.
        assertFalse(rank.visible);
    }

    @Test
    public void viewsOfAnEqualLowerPriorityShowTogether() {
        GroupManager manager = new GroupManager();
        FakeView first = new FakeView(manager, 200);
        FakeView second = new FakeView(manager, 200);

        first.open();
        second.open();

        assertTrue(first.visible);
        assertTrue(second.visible);
    }
}
