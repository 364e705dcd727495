package androidx.databinding;

/**
 * DataBindingUtil's static initializer does {@code new androidx.databinding.DataBinderMapperImpl()}:
 * the Android Gradle plugin generates this class in the app. Hand-written here: it merges the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.smart.scan.DataBinderMapperImpl());
    }
}
