package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.widget.CompoundButton;

import java.util.ArrayList;

import ottx.alqatech.com.ottx.Utils.GroupModelClass;
import ottx.alqatech.com.ottx.Utils.RadioPressed;

/**
 * Contact picker list for adding people to a group. Rows, filter(String) and removeCheck(String)
 * are those of ForwardContactAdapter; only the checkbox differs: it has no forward limit and
 * reports to any RadioPressed activity, not just ForwardChatActivityNewUi.
 */
public class CreateChatGroupAdapter extends ForwardContactAdapter {

    private final RadioPressed radioPressed;

    public CreateChatGroupAdapter(ArrayList<GroupModelClass> dataList, Activity activity) {
        super(dataList, activity);
        radioPressed = (RadioPressed) activity;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final GroupModelClass listItem = filterList.get(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user press counts; setChecked calls made while binding are ignored.
                if (!buttonView.isPressed() || dataList == null) {
                    return;
                }
                String state = isChecked ? "t" : "f";
                listItem.setState(state);
                radioPressed.doYourWork(position, state, listItem.getName(), false, listItem.getnumber());
                notifyDataSetChanged();
            }
        });
    }
}
