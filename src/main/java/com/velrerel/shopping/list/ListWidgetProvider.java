/*
 * Home-screen widget provider that shows how many products are not yet purchased and opens the
 * app's splash screen when its icon is tapped. getAllWidgetIds lets other code find every placed
 * instance of this widget so it can request a refresh.
 */
package com.velrerel.shopping.list;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

public class ListWidgetProvider extends AppWidgetProvider
{
	public static int[] getAllWidgetIds(Context context)
	{
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, ListWidgetProvider.class);
		return widgetManager.getAppWidgetIds(thisWidget);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Perform this loop procedure for each App Widget that belongs to this provider
		for(int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, ListWidgetProvider.class)))
		{
			// Get the layout for the App Widget
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

			// Set uncompleted items
			int count = Utils.getNotPurchasedProductsCount(context);
			// A zero count hides the badge. INVISIBLE keeps the badge's space in the layout.
			if(count > 0)
			{
				views.setViewVisibility(R.id.WidgetCountTextView, View.VISIBLE);
				views.setTextViewText(R.id.WidgetCountTextView, String.valueOf(count));
			}
			else views.setViewVisibility(R.id.WidgetCountTextView, View.INVISIBLE);

			// Launch App
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.setComponent(new ComponentName(context.getPackageName(), "com.velrerel.shopping.list.SplashScreenActivity"));

			int requestCode = 0;
			// Android 12 and later require a PendingIntent to declare its mutability. This launch
			// intent needs no changes filled in by the widget host.
			int flags = PendingIntent.FLAG_IMMUTABLE;

			PendingIntent pending = PendingIntent.getActivity(context, requestCode, intent, flags);
			views.setOnClickPendingIntent(R.id.WidgetIconView, pending);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
