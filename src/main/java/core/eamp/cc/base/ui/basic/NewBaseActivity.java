/*
 * Adds nothing; inherits all BaseActivity behaviour unchanged.
 */
package core.eamp.cc.base.ui.basic;

public class NewBaseActivity extends BaseActivity{
}
