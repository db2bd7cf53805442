/*
 * Holds a name, number, state and image string for group creation and passes them between
 * components as a Parcelable. CREATOR rebuilds each instance through the protected Parcel
 * constructor.
 */
package ottx.alqatech.com.ottx.Utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateGroupModelClass implements Parcelable {
    String name;
    String number;
    String State;
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Reads name, number, State and image in exactly the order writeToParcel writes them. Adding
     * or reordering a field on one side without the other shifts every value after it.
     */
    protected CreateGroupModelClass(Parcel in) {
        name = in.readString();
        number = in.readString();
        State = in.readString();
        image = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getnumber() {
        return number;
    }

    public void setnumber(String number) {
        this.number = number;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public CreateGroupModelClass() {
    }

    /**
     * Leaves image null until setImage is called, and the parcel round trip carries that null
     * through unchanged.
     */
    public CreateGroupModelClass(String name, String number,String state) {
        this.name = name;
        this.number = number;
        this.State =state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(State);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateGroupModelClass> CREATOR = new Creator<CreateGroupModelClass>() {
        @Override
        public CreateGroupModelClass createFromParcel(Parcel in) {
            return new CreateGroupModelClass(in);
        }

        @Override
        public CreateGroupModelClass[] newArray(int size) {
            return new CreateGroupModelClass[size];
        }
    };
}
