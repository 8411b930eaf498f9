package com.ObdeRex.base.service;

import android.app.Service;

/**
 * Base service of the app's services.
 */
public abstract class ZService extends Service {
}
