/*
 * Builds the context menu for a clicked diagram object, with items chosen by the object's runtime
 * type: Contragent, Customer, Scenario or Relation. The menu is created on the first item added,
 * so a null result means nothing applies. The listeners run later, when an item is clicked, and
 * read the captured object's relations and transactions at that moment. Most of them show the
 * result as an HTML message dialog. The first Contragent item instead gets transactions from
 * CstDataFactory and passes them to the CstPanel to draw beside the widget.
 */
package belravo;

import ralnotra.CstPanel;
import ralnotra.CstPopupMenuProvider;
import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.Transaction;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.netbeans.api.visual.widget.Widget;

/**
 * Иммитация кастомного поставщика контекстных меню
 */
public class CstPopupMenuProviderImpl extends CstPopupMenuProvider {

    @Override
    public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
        // A null model object gets no menu.
        if (widgetObj == null) {
            return null;
        }
        // This stays null unless a branch adds an item, so other types, and a Relation without
        // exactly one transaction, return no menu.
        JPopupMenu popupMenu = null;
        if (widgetObj instanceof Contragent) {
            final Contragent contragent = ((Contragent) widgetObj);
            JMenuItem menuItemDiagramByContragent = new JMenuItem("Показати контрагенти, якщо вони є");
            menuItemDiagramByContragent.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // The contragent and fixed arguments are passed as they stand, and the
                    // resulting list goes straight to the panel.
                    List<Transaction> listTransaction = CstDataFactory.getRandomListTransaction(contragent, 0, 1, 7);
                    // The new data is placed to the right of the contragent at the same height:
                    // with location.x 100 and w 60, x becomes 200. The sum is cast to int for
                    // Point.
                    cstPanel.addNewData(listTransaction, new Point((int) (contragent.location.x + contragent.w + 40), contragent.location.y));
                }
            });
            if (popupMenu == null) {
                popupMenu = new JPopupMenu();
            }
            popupMenu.add(menuItemDiagramByContragent);

            JMenuItem menuItemShowDebOper = new JMenuItem("Список задіяних сценаріїв відбору");
            menuItemShowDebOper.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    String rep = "";
                    // Each relation adds at most one name. The source end is checked first, so
                    // when both ends are scenarios only the source is listed.
                    for (Relation rel : contragent.listRelation) {
                        if (rel.getSource() instanceof Scenario) {
                            rep += rel.getSource().getName() + "<br/>";
                        } else if (rel.getTarget() instanceof Scenario) {
                            rep += rel.getTarget().getName() + "<br/>";
                        }
                    }
                    // An empty relation list, or one with no scenario ends, gives the fallback
                    // text.
                    if (rep.isEmpty()) {
                        rep = "Задіяні сценарії відсутні";
                    }
                    // The "<html>" prefix makes the dialog render the accumulated "<br/>" tags as
                    // line breaks.
                    JOptionPane.showMessageDialog(null, "<html>" + rep);
                }
            });
            if (popupMenu == null) {
                popupMenu = new JPopupMenu();
            }
            popupMenu.add(menuItemShowDebOper);

        } else if (widgetObj instanceof Customer) {
            //пользователь кликнул по объекту "Customer"
            final Customer customer = ((Customer) widgetObj);
            JMenuItem menuItemShowDebOper = new JMenuItem("Показати суми");
            menuItemShowDebOper.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    String rep = "";
                    for (Relation rel : customer.listRelation) {
                        // The entry is a credit when the customer is the source and a debit when
                        // it is the target. For example, source customer, sum 500 and target X
                        // give "кредит 500 -> X". A relation where neither end equals the customer
                        // adds nothing.
                        if (rel.getSource().equals(customer)) {
                            rep += "кредит " + rel.getSum() + " -> " + rel.getTarget().getName() + "<br/>";
                        } else if (rel.getTarget().equals(customer)) {
                            rep += "дебет " + rel.getSum() + " <- " + rel.getSource().getName() + "<br/>";
                        }
                    }
                    if (rep.isEmpty()) {
                        rep = "Суми відсутні";
                    }
                    JOptionPane.showMessageDialog(null, "<html>" + rep);
                }
            });
            if (popupMenu == null) {
                popupMenu = new JPopupMenu();
            }
            popupMenu.add(menuItemShowDebOper);
        } else if (widgetObj instanceof Scenario) {
            //пользователь кликнул по объекту "Scenario"
            final Scenario scenario = ((Scenario) widgetObj);
            JMenuItem menuItemShowDebOper = new JMenuItem("Показати транзакції");
            menuItemShowDebOper.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    String repkred = "";
                    for (Relation rel : scenario.listRelation) {
                        // Relations with no transaction list are skipped. The other relations'
                        // transactions are listed in order by their string form.
                        if (rel.listTran == null) {
                            continue;
                        }
                        for (Transaction tran : rel.listTran) {                           
                            repkred += tran + "<br/>";                           
                        }
                    }                  

                    if (repkred.isEmpty()) {
                        repkred = "Транзакції відсутні";
                    }
                    JOptionPane.showMessageDialog(null, "<html>" + repkred);
                }
            });
            if (popupMenu == null) {
                popupMenu = new JPopupMenu();
            }
            popupMenu.add(menuItemShowDebOper);
        } else if (widgetObj instanceof Relation) {
            //пользователь кликнул по объекту "Relation"
            final Relation rel = ((Relation) widgetObj);
            // если в ней одна транзакция, добавляем меню "детальная информация"
            if (rel.listTran != null && rel.listTran.size() == 1) {
                // This item is offered only when the relation holds exactly one transaction, so
                // get(0) below has an element to read.
                JMenuItem menuItemShowRelationInfo = new JMenuItem("Детальна інформація");
                menuItemShowRelationInfo.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {                        
                        // The debit customer is shown as the giver and the credit customer as the
                        // receiver, both by their string form.
                        Identify source = rel.listTran.get(0).getCustomer_deb();
                        Identify target = rel.listTran.get(0).getCustomer_kred();
                        JOptionPane.showMessageDialog(null, "<html>Надавач: " + source + "<br/>Отримувачь: " + target);
                    }
                });
                if (popupMenu == null) {
                    popupMenu = new JPopupMenu();
                }
                popupMenu.add(menuItemShowRelationInfo);
            }
        }

        // The result is null when no branch added an item; otherwise it is the menu with the items
        // built above.
        return popupMenu;
    }
}
