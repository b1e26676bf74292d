/*
 * Builds a ContentDatasource whose server address comes from the content_server_url string
 * resource of the given context.
 */
package com.jaldevan.balthazar.android.core.datasources;

import android.content.Context;

import com.jaldevan.balthazar.android.R;

public final class DatasourceFactory {

    private DatasourceFactory(){
        // static use only
    }

    public static ContentDatasource contentDatasource(Context context){
        return new ContentDatasource(context.getString(R.string.content_server_url));
    }
}
