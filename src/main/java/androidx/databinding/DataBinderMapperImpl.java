package androidx.databinding;

/**
 * Stands for the class the data binding compiler generates in the app: DataBindingUtil looks it up
 * by this name. It merges the app's mapper with the one of the adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new net.telnorel.api.AppDataBinderMapper());
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
