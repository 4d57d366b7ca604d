package com.landarix.feiji;

import android.content.Context;

public abstract class ContextHolder {
    public Context context = null;
}
