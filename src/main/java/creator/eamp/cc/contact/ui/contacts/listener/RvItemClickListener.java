/*
 * Callback contract for reacting to a tap on a list row, identified by its position.
 */
package creator.eamp.cc.contact.ui.contacts.listener;

public interface RvItemClickListener {
    void itemClick(int position);
}
