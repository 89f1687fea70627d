/*
 * Defines the team-notice popup contract: the presenter asks the view whether a notice is showing,
 * shows or dismisses one, and passes on screen orientation changes.
 */
package com.zaltenex.edu.module.team.view;

import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;
import com.zaltenex.interactive.TeamInfo;

public class TeamContract {
    interface View extends IView<Presenter>{
        public boolean isShow();
        public void setScreenOrientation(ScreenOrientation screenOrientation);
        public void showTeam(TeamInfo teamInfo);
        public void dismissTeam();
    }
    public interface Presenter extends IPresenter<View>{
    }
}
