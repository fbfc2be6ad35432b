package android.databinding;

/**
 * The mapper DataBindingUtil creates: it joins the mappers of the modules that have binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.velvavo.eamp.ccppp.DataBinderMapperImpl());
        addMapper(new creator.eamp.cc.contact.DataBinderMapperImpl());
    }
}
