/*
 * Shows one month as an eight-column grid, a leading column per row followed by seven days,
 * loading the days on a background thread and caching the built adapters per date range. Setup
 * runs through initViews, initDate and measureRowHeight, and once the grid is laid out,
 * measureGridCells sizes the cells and calls postReload. loadMonth computes the range and
 * cacheKey, then either posts refresh directly or starts a loader thread that fills days and posts
 * refresh. refresh runs showMonth on the main thread, which joins the loader, builds or restores
 * the adapters and sets the title.
 */
package app.calendar.month;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import app.shopping.repository.request.DateRangeRequest;
import app.errors.ErrorReporter;
import app.settings.AppDates;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.shoppinglist.adapter.CalendarAdapter;
import app.shoppinglist.adapter.WeekdayAdapter;
import app.core.lib.ui.callbacks.ActivityCallbacks;
import app.shopping.helper.ui.cells.CalendarDayCell;
import app.shopping.helper.ui.cells.DayCellFiller;
import app.ui.dialog.DayEventsDialog;
import app.shopping.helper.ui.listeners.SwipeTouchListener;
import app.shopping.util.CalendarViewUtils;
import app.shopping.util.DateFormatter;
import app.shopping.util.DateUtils;
import app.shopping.util.ListUtils;
import app.shopping.util.MonthNames;

import com.an.shoppinglisthelper.sl.dto.VBaseEvent;
import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthCalendarFragment extends BaseMonthFragment implements View.OnClickListener, 
AdapterView.OnItemClickListener, ActivityCallbacks{
	private Date selectedDate;
	
	private CalendarAdapter monthAdapter;
	private WeekdayAdapter weekDayAdapter;

	/**
	 * Written by the loader thread and read by buildAndCache on the main thread only after
	 * joinLoaders has waited for that thread.
	 */
	private ArrayList<VCalendarDay> days;

	/**
	 * Threads started by the latest startLoading call; joinLoaders waits on each before days is
	 * used or replaced.
	 */
	private ArrayList<Thread> loaderThreads;
	private Date startDate;
	private Date endDate;
	private boolean updating = false;
	private int cellHeight, cellWidth, rowHeight;
	/**
	 * Formatted date range of the month being shown, used as the adapterCache key, so returning to
	 * a month reuses its adapters instead of reloading.
	 */
	private String cacheKey;
	private VBaseEvent selectedEvent;
	
	private List<CalendarDayCell> cells = null;
	
	private Map<String, CachedAdapters> adapterCache = new HashMap<String, CachedAdapters>();
	
	/**
	 * Opens the list for AppDates.selectedDate, which onItemClick sets to the last tapped day.
	 */
	private void openToday() {
		Date date = AppDates.selectedDate;
		
		openListForDate(date);
	}
	
	private void openEventList(VBaseEvent item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("SHOPPING_LIST_ID", 
				item.getPk_key());
		bundle.putSerializable("DATE", item.getCalendarDate());
		ShoppingListFragment calendarFragment = new ShoppingListFragment();
		calendarFragment.setArguments(bundle);
		replaceFragment(calendarFragment);
	}
	
	/**
	 * Builds a day view for the current date; measureDummyRow only lays it out to learn a row's
	 * height.
	 */
	private ViewGroup createGridContainer() {
		VCalendarDay day = new VCalendarDay();
		day.setDate(AppUtils.getCurrentDate());
		return CalendarViewUtils.createDayView(activity,day);
	}
	
	/**
	 * The repository query runs off the main thread; refresh is then posted to the main looper,
	 * since views may only be touched there.
	 */
	private Thread createLoaderThread() {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				try {
			        days = (ArrayList<VCalendarDay>)repository.getCalendarDays(
			        		new DateRangeRequest(
			        			startDate, 
			        		endDate, 
			        		SettingsStore.shouldHideOldEvents()));
				} catch (Exception e) {

					ErrorReporter.logAndThrow(e);
				}
				// passed to the UI
				new Handler(Looper.getMainLooper()).post(new Runnable() {
				    @Override
				    public void run() {
				    	refresh();
				    }
				});
			}
		});
	}

	/**
	 * Works on the list from ListUtils.copyDays, resets the shared cells list, and gets one
	 * offsets entry per grid row from ListUtils.computeOffsets for fillCells to place.
	 */
	private void populateGrids(ArrayList<VCalendarDay> days, int height,
			int width, GridView gvEvents, GridView gvWeekDays)  {
		days = ListUtils.copyDays(days);
		
		// Clearing is enough between builds because each adapter receives its own array made by
		// toArray, not this list.
		if(cells == null)
			cells = new ArrayList<CalendarDayCell>();
		else
			cells.clear();
		
		ArrayList<Integer> offsets = ListUtils.computeOffsets(days);
		
		List<Object> items = new ArrayList<Object>();
		items.addAll(days);
		
		int offsetPos = 0;
		fillCells(height, width, gvEvents, gvWeekDays, days, offsets, items, offsetPos);
	}

	private boolean hasCachedAdapters() {
		return adapterCache.containsKey(cacheKey);
	}

	private void refreshOnMainThread() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
		    	refresh();
		    }
		});
	}

	private void startLoading() {
		// A loader of an earlier month finishes first, so it cannot write days after this one.
		joinLoaders();
		loaderThreads = new ArrayList<Thread>();
		loaderThreads.add(createLoaderThread());
		
		for(Thread thread : loaderThreads)
			thread.start();
	}
	
	private GridView getEventsGrid() {
		return (GridView) rootView.findViewById(R.id.gvEvents);
	}

	private GridView getWeekDaysGrid() {
		return (GridView) rootView.findViewById(R.id.gvWeekDays);
	}
	
	/**
	 * Calendar.MONTH counts from 0, so it is shifted to 1-based. For February in a leap year,
	 * month is 2 and endDate falls on day 29, at 23:59:59.999 so that the lists of that day's every
	 * start time are loaded.
	 */
	private void loadMonth() {
		try {
			showLoading();

			int year = getCalendar().get(Calendar.YEAR);
			int month = getCalendar().get(Calendar.MONTH) + 1;
			
			startDate = DateUtils.createDate(year, month, 1);

			endDate =  new Date(DateUtils.createDate(
				year,
				month,
				DateUtils.getDaysInMonth(year,month), 23, 59).getTime() + 59999);

			cacheKey = DateFormatter.formatDateRange(startDate, endDate);
			
			// Even when cached, refresh is posted rather than called, so showMonth runs on the
			// main thread the same way as after loading.
			if(hasCachedAdapters()) {
				refreshOnMainThread();
			} else {
				startLoading();
			}			
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
		}
	}

	private ViewGroup getDummyContainer() {
		return (ViewGroup) rootView.findViewById(R.id.llDummyContainer);
	}
	
	/**
	 * Grid size is 0 until layout, so it is read in a global layout callback; removing the
	 * listener on its first call makes it run once.
	 */
	private void measureGridCells() {
		getEventsGrid().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = getEventsGrid().getHeight();
				int width = getEventsGrid().getWidth();
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					getEventsGrid().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					getEventsGrid().getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Six rows for the weeks and eight columns, the leading column plus seven days; a
				// grid 800 wide and 600 high gives 100 by 100 cells.
				cellHeight = height/6;
				cellWidth = width/8;
				
				postReload();
			}
		});
	}

	@Override
	public void loadData() {
		loadMonth();
	}

	private void setupViews() {
		initViews();
	}
	
	private void measureRowHeight() {
		rowHeight = SettingsStore.getOverviewViewItemHeaderHeight();
		
		// -1 marks a height not yet stored; the first run measures a dummy row and saves it, so
		// later runs go straight to measureGridCells.
		if(rowHeight == -1) {
			measureDummyRow();
		} else {
			measureGridCells();
		}		
	}
	
	private void setupGridListeners() {
		getEventsGrid().setOnItemClickListener(this);
		
		// Right and down swipes call onPreviousClick, left and up call onNextClick, mirroring the
		// two arrow buttons.
		getEventsGrid().setOnTouchListener(new SwipeTouchListener(activity, this)
		{
		    @Override
		    public void onSwipeRight()
		    {
		        onPreviousClick();
		    } 
		    @Override
		    public void onSwipeLeft()
		    {
		        onNextClick();
		    } 
		    @Override
		    public void onSwipeDown()
		    {
		        onPreviousClick();
		    } 
			@Override
			public void onSwipeUp()
			{
		        onNextClick();
			}
		});
		
		getEventsGrid().setVerticalScrollBarEnabled(false);		
	}
	
	private void initViews() {
		
		initRepository();
		hideMenu();
		
		AppDates.dateChanged = false;
		
		getPreviousButton().setOnClickListener(this);
		getNextButton().setOnClickListener(this);
		rootView.findViewById(R.id.imgBtnAddEvent).setOnClickListener(this);
		setupGridListeners();
				
		getWeekDaysGrid().setVerticalScrollBarEnabled(false);

		initDate();
	}

	private void buildGrids(ArrayList<VCalendarDay> days, GridView gvEvents, GridView gvWeekDays) {
		populateGrids(days, cellHeight, cellWidth, gvEvents, gvWeekDays);
	}

	private void initDate() {
		Bundle data = getArguments();

		// The DATE argument, when present and non-null, decides the month; otherwise the current
		// month is shown.
		if (data != null)
			selectedDate = (Date) data.getSerializable("DATE");

		if (selectedDate == null)
			selectedDate = new Date();
		
		getCalendar().setTime(selectedDate);

		setUpdating(false);
				
		measureRowHeight();
	}
	
	/**
	 * The dummy is added to a container so it gets laid out; on first layout its height is saved,
	 * the listener removed, its children cleared, then the grid measured.
	 */
	private void measureDummyRow() {
		final ViewGroup dummy = createGridContainer();
		
		getDummyContainer().addView(dummy);
		
		dummy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rowHeight = dummy.getHeight();
				SettingsStore.setOverviewViewItemHeaderHeight(rowHeight);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					dummy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					dummy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				dummy.removeAllViews();
				
				measureGridCells();
			}
			
		});
	}
	
	private void fillCells(int height, int width, GridView gvEvents,
			GridView gvWeekDays, ArrayList<VCalendarDay> days, ArrayList<Integer> offsets, List<Object> items, int offsetPos) {

		// put one offsets entry at the start of each 8-column row
		int i = 0;
		// With 42 days the loop inserts at 0, 8, 16, 24, 32 and 40, since each insert shifts later
		// days by one, giving 48 items: six rows of an offsets entry plus seven days. With 35 days
		// it gives five rows. offsets must hold that many entries.
		while(i < days.size()) {
			items.add(i, offsets.get(offsetPos));
			
			offsetPos++;
			i += 8;
		}

		// Every item gets a cell so cell index matches adapter position; only day items are
		// filled, offsets entries keep an empty cell.
		for(i = 0; i < items.size(); i++) {
			Object item = items.get(i);

			CalendarDayCell cell = new CalendarDayCell();
			cells.add(cell);

			if(item instanceof VCalendarDay) {
				VCalendarDay theDay = (VCalendarDay)item;
				new DayCellFiller(activity, cell, i, theDay, width, height, rowHeight).fill();
			}
		}
		
		monthAdapter = new CalendarAdapter(activity, items, cells.toArray(new CalendarDayCell[cells.size()]), height);
		gvEvents.setNumColumns(8);
						

		ArrayList<String> weekDays = DateUtils.getWeekDayNames();
		// The week-number label goes first so the header's eight columns line up with the leading
		// column of the events grid.
		weekDays.add(0, DateUtils.getWeekNumberLabel(activity));

		weekDayAdapter = new WeekdayAdapter(activity, weekDays);
		gvWeekDays.setNumColumns(8);
	}

	/**
	 * Builds and caches adapters for a new cacheKey or reattaches cached ones, then sets the title
	 * and hides the loading view.
	 */
	private void showMonth() {
		try {
			if(!hasCachedAdapters())
				buildAndCache();
			else
				restoreFromCache();

			refreshMonth();
			hideLoading();
			
		} catch (Exception e) {
			
			ErrorReporter.logAndThrow(e);
		}		
	}

	/**
	 * This fragment is the dialog's target, with request code 97, so the dialog can report back
	 * through onActivityResult.
	 */
	private void openDayEvents(VCalendarDay item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("CALENDAR_DAY ", item);
		
		FragmentManager fm = getFragmentManager();
        DayEventsDialog dayEventsDialog = new DayEventsDialog();
		dayEventsDialog.setArguments(bundle);
        
        dayEventsDialog.setTargetFragment(this, 97);
        dayEventsDialog.show(fm, "fragment_events_dialog");
	}

	private void openListForDate(Date date) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATE", date);		
		
		ShoppingListFragment calendarFragment = new ShoppingListFragment();
		calendarFragment.setArguments(bundle);
		replaceFragment(calendarFragment);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only codes 52 and 64 are handled here and only on RESULT_OK; other codes go to the
		// superclass.
		switch (requestCode) {
			// menu item chosen
			case 52:
				if (resultCode == Activity.RESULT_OK)
					handleMenuResult(data);
				break;
			// date chosen
			case 64:
				if (resultCode == Activity.RESULT_OK)
					handleDateResult(data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class CachedAdapters {
		private CalendarAdapter monthAdapter;
		private WeekdayAdapter weekAdapter;

		public CachedAdapters(CalendarAdapter monthAdapter,
				WeekdayAdapter weekDayAdapter) {
			this.monthAdapter = monthAdapter;
			this.weekAdapter = weekDayAdapter;
		}

		public CalendarAdapter getMonthAdapter() {
			return monthAdapter;
		}

		public WeekdayAdapter getWeekAdapter() {
			return weekAdapter;
		}
	}
	
	/**
	 * Requires an entry for cacheKey, which showMonth checks first; the adapters are reattached
	 * and notified so the grids redraw.
	 */
	private void restoreFromCache() {
		CachedAdapters adapters = adapterCache.get(cacheKey);
		monthAdapter = adapters.getMonthAdapter();
		weekDayAdapter = adapters.getWeekAdapter();
		
		getEventsGrid().setAdapter(monthAdapter);
		monthAdapter.notifyDataSetChanged();

		getWeekDaysGrid().setAdapter(weekDayAdapter);
		weekDayAdapter.notifyDataSetChanged();
	}

	/**
	 * Joins the loaders so days is fully written before it is read; the built adapters are cached
	 * under cacheKey for later visits.
	 */
	private void buildAndCache() {
		joinLoaders();
		buildGrids(days, getEventsGrid(), getWeekDaysGrid());
	
		registerForContextMenu(getEventsGrid());
		getWeekDaysGrid().setBackgroundColor(
				ResourcesCompat.getColor(activity.getResources(),R.color.gray, null));
		getEventsGrid().setAdapter(monthAdapter);
		monthAdapter.notifyDataSetChanged();
		
		getWeekDaysGrid().setAdapter(weekDayAdapter);
		weekDayAdapter.notifyDataSetChanged();
		
		adapterCache.put(cacheKey, new CachedAdapters(monthAdapter, weekDayAdapter));
	}

	/**
	 * Blocks the calling thread, the main thread when called from buildAndCache; an interrupted
	 * join is logged and the next thread still joined.
	 */
	private void joinLoaders() {
		if(loaderThreads != null) {
			for(int i = 0; i < loaderThreads.size(); i++) {
				try {
					Thread thread = loaderThreads.get(i);
					thread.join();
				} catch(InterruptedException ex) {
					Log.e("Test", Log.getStackTraceString(ex));
				}
			}
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_calendar_month_plus_overlapping_day_overview_view, container, false);
		setupViews();
		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// The add button opens the list for the selected date; super.onClick still runs for every
		// click to handle the previous and next buttons.
		if(v == rootView.findViewById(R.id.imgBtnAddEvent))
			openToday();
		
		super.onClick(v);
	}

	protected void updateTitle(int year, int month) {
		String title = MonthNames.getMonthName(activity, month) + " " + year;
		getTitleView().setTextColor(Color.DKGRAY);
		getTitleView().setText(title);
	}

	protected TextView getTitleView() {
		return (TextView)rootView.findViewById(R.id.tvCalendarMonth);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		// Positions of offsets entries hold Integers, not days, so taps on the leading column do
		// nothing.
		Object selectedObject = ((GridView)adapterView.findViewById(R.id.gvEvents)).getAdapter().getItem(position);

		if(selectedObject instanceof VCalendarDay) {
			VCalendarDay selectedDay = (VCalendarDay)selectedObject;
			// Saved so openToday later opens this day's list; the day's events are handed to
			// MonthNames before the dialog opens.
			AppDates.selectedDate = selectedDay.getDate();

			MonthNames.setEvents(selectedDay.getEvents());
			
			openDayEvents(selectedDay);
		}
	}
	
	@Override
	protected void refreshMonth() {			
		updateTitle(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	@Override
	public void restartActivity() {
		Intent intent = activity.getIntent();
		activity.finish();
		startActivity(intent);		
	}

	public void refresh() {
		showMonth();
	}

	public void setUpdating(boolean updating) {
		this.updating  = updating;
	}

	
	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		// Back is always consumed and passed to handleBackPress; other keys return false for
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			handleBackPress();
			return true;
        }
		return false;
	}
	
	public void hideMenu() {
		((BaseNavigationActivity)activity).setSubMenuVisibility(View.GONE);
	}

	/**
	 * Rebuilds the date from YEAR, MONTH and DAY extras, with MONTH 1-based as loadMonth passes it
	 * to createDate; a result without extras throws before the calendar moves.
	 */
	private void handleDateResult(Intent data) {
		Bundle bundle = data.getExtras();
		
		if (bundle == null) {
			throw new RuntimeException("No bundle");
		}
		
		Date date = DateUtils.createDate(bundle.getInt("YEAR"),
				bundle.getInt("MONTH"), bundle.getInt("DAY"));

		calendar.setTime(date);
		
		postReload();
	}

	private void handleMenuResult(Intent data) {
		// A missing extra reads as -1, which matches no menu item.
		int menuItemId = data.getIntExtra("MENU_ITEM_ID", -1);
		
		// No event may be selected yet; the menu result then opens nothing.
		if(menuItemId == 51 && this.selectedEvent != null)
			openEventList(this.selectedEvent);
	}
}
