/*
 * Gives the preference and database singletons the application context at process start, before
 * any activity reads them.
 */
package com.ralnelor.market.diarios.core;

import android.app.Application;

import com.ralnelor.market.diarios.core.data.dao.DaoFactory;
import com.ralnelor.market.diarios.core.services.SPHelper;

public class DiariosApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SPHelper.init(this);
        DaoFactory.init(this);
    }
}
