package androidx.databinding;

/**
 * DataBindingUtil (databinding-runtime) creates `new androidx.databinding.DataBinderMapperImpl()`,
 * a class the data-binding compiler generates in every app. It registers the app's mapper, which
 * in turn pulls in the mapper of the data-binding adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ottx.alqatech.com.ottx.DataBinderMapperImpl());
    }
}
