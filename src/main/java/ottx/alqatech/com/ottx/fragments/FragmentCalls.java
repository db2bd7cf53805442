/*
 * Shows the call history in one RecyclerView with two tabs, all calls and missed calls, each
 * backed by its own adapter that keeps its data; switching tabs only swaps which adapter the list
 * shows and which one is handed the empty-text and divider views. When the view is created, all
 * calls load from CallTable in the background, and only after that step do the missed calls load.
 * The fragment listens on the EventBus from onCreate to onDestroy, inserting new calls at the top
 * and changing the action of calls it already holds by job ID. CallTable's read state is updated
 * on resume, and on each event while the fragment is resumed.
 */
package ottx.alqatech.com.ottx.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.ModelClasses.CallModel;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.adapters.CallsHistoryAdapter;
import ottx.alqatech.com.ottx.busevents.RefreshCallItem;
import ottx.alqatech.com.ottx.datacontainer.CallTable;

public class FragmentCalls extends Fragment {

  @BindView(R.id.tabAll)
  TextView tabAll;
  @BindView(R.id.missed)
  TextView missed;
  @BindView(R.id.list)
  RecyclerView list;
  @BindView(R.id.empty)
  TextView empty;
  @BindView(R.id.line)
  View line;

  private final int ALL_LOADER_ID = 0;
  private final int MISSED_LOADER_ID = 1;

  /**
   * Drives setAdapter.
   */
  private boolean isAllSelected = true;

  /**
   * Both adapters are created once with the fragment and live across tab switches, so changing
   * tabs never reloads data from CallTable.
   */
  private CallsHistoryAdapter allAdapter = new CallsHistoryAdapter();
  private CallsHistoryAdapter missedAdapter = new CallsHistoryAdapter();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy, so the subscription spans the whole fragment
    // lifetime, including periods when its view is destroyed.
    EventBus.getDefault().register(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_calls, container, false);
    // Fills the @BindView fields and wires the tab clicks to onViewClicked; this has to run before
    // onViewCreated touches list.
    ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    list.setLayoutManager(new LinearLayoutManager(view.getContext()));
    list.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
    // The adapter is attached before loading starts, so the all-calls adapter already holds the
    // empty and line views when its data arrives.
    setAdapter();
    loadAllCalls();
  }

  /**
   * The hidden adapter is cleared first and given null for both views, so only the adapter on
   * screen ever holds the empty text and the divider line.
   */
  private void setAdapter() {
    if (isAllSelected) {
      missedAdapter.setEmpty(null);
      missedAdapter.setLine(null);
      allAdapter.setEmpty(empty);
      allAdapter.setLine(line);
      list.setAdapter(allAdapter);
    } else {
      allAdapter.setEmpty(null);
      allAdapter.setLine(null);
      missedAdapter.setEmpty(empty);
      missedAdapter.setLine(line);
      list.setAdapter(missedAdapter);
    }
  }

  /**
   * isAllSelected is set before setAdapter runs, because setAdapter reads it; clicking the tab
   * that is already selected just rebinds the same adapter.
   */
  @OnClick({R.id.tabAll, R.id.missed})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tabAll:
        isAllSelected = true;
        selectAll();
        break;
      case R.id.missed:
        isAllSelected = false;
        selectMissed();
        break;
    }

    setAdapter();
  }

  /**
   * The selected tab gets a solid blue background with white text, and the other tab gets a
   * blue-bordered white background with blue text; selectMissed mirrors this. getContext() is
   * used, so call these only while the fragment is attached.
   */
  private void selectAll() {
    tabAll.setBackgroundResource(R.color.blue_color);
    tabAll.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
    missed.setBackgroundResource(R.drawable.rect_blue_border_white_bg);
    missed.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_color));
  }

  private void selectMissed() {
    missed.setBackgroundResource(R.color.blue_color);
    missed.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
    tabAll.setBackgroundResource(R.drawable.rect_blue_border_white_bg);
    tabAll.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_color));
  }

  //load all calls
  private void loadAllCalls() {
    // The query runs on a background thread, and the continuation runs on the UI thread because it
    // changes an adapter. continueWith runs after success or failure; the null check skips the add
    // when there is no result, and loadMissedCalls runs either way, so missed calls always load
    // after this step.
    Task
      .callInBackground(CallTable.Companion::getAll)
      .continueWith((Continuation<List<CallModel>, Object>) task -> {
        if (task.isCompleted()) {
          if (task.getResult() != null) {
            allAdapter.addData(task.getResult(), true);
          }
        }
        loadMissedCalls();
        return null;
      }, Task.UI_THREAD_EXECUTOR);
  }

  private void loadMissedCalls() {
    Task
      .callInBackground(() -> {
        // The read update runs before the missed query, in the same background task, so the missed
        // list is fetched after that update.
        CallTable.Companion.updateRead();
        return CallTable.Companion.getMissed();
      })
      .continueWith((Continuation<List<CallModel>, Object>) task -> {
        if (task.isCompleted()) {
          if (task.getResult() != null) {
            missedAdapter.addData(task.getResult(), true);
          }
        }
        return null;
      }, Task.UI_THREAD_EXECUTOR);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs every time the fragment returns to the foreground; the task's result is never used.
    updateRead();
  }

  private void updateRead() {
    Task.callInBackground(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        CallTable.Companion.updateRead();
        return null;
      }
    });
  }

  //receive new or updated calls
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void onEvent(RefreshCallItem event) {
    // A new call goes to the top (position 0) of the "all" adapter, and also to the top of the
    // missed adapter when it is a missed call, whichever tab is selected.
    if (event.isNew()) {
      allAdapter.addItem(event.getItem(), 0);
      if (event.getItem().getAction() == CallTable.ACTION_MISSED) {
        missedAdapter.addItem(event.getItem(), 0);
      }
    } else {
      findAndUpdate(event.getItem());
    }
    // Events that arrive while the fragment is not resumed are covered by the updateRead call in
    // onResume.
    if (isResumed())
      updateRead();
  }

  /**
   * Marks calls read in the background, then on the UI thread sets the event's action on every
   * model in either list whose job ID matches (TextUtils.equals counts two nulls as equal). It
   * only changes models already present, so a call that becomes missed is not added to the missed
   * list. Both lists are then redrawn in full.
   */
  private void findAndUpdate(CallModel item) {
    Task.callInBackground(() -> {
      CallTable.Companion.updateRead();
      return null;
    }).continueWith(task -> {
      for (CallModel model : (List<CallModel>) allAdapter.getData()) {
        if (TextUtils.equals(item.getJobID(), model.getJobID())) {
          model.setAction(item.getAction());
        }
      }

      for (CallModel model : (List<CallModel>) missedAdapter.getData()) {
        if (TextUtils.equals(item.getJobID(), model.getJobID())) {
          model.setAction(item.getAction());
        }
      }

      allAdapter.notifyDataSetChanged();
      missedAdapter.notifyDataSetChanged();
      return null;
    }, Task.UI_THREAD_EXECUTOR);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
