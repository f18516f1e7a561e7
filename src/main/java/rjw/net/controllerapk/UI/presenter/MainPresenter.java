/*
 * Presenter for the main activity, using only BasePresenter's view handling.
 */
package rjw.net.controllerapk.UI.presenter;

import rjw.net.baselibrary.base.BasePresenter;
import rjw.net.controllerapk.UI.activity.MainActivity;

public class MainPresenter extends BasePresenter<MainActivity> {

}
