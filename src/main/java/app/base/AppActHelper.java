package app.base;

import com.comm.androidview.BaseActHelp;

/**
 * 辅助页面
 */
public abstract class AppActHelper extends BaseActHelp {
}
