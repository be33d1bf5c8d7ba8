/*
 * Sets up each workbench window's menu bar and cool bar, and removes selected action sets from the
 * shared action set registry as soon as the advisor is constructed. The framework calls
 * makeActions before fillMenuBar, and fillMenuBar only places the actions and submenu that
 * makeActions stored in fields. Removal happens in the constructor, before either of those calls.
 * fillCoolBar adds an editor group marker on top of the inherited cool bar content.
 */
package com.selnebex.ow.eclipseconf.app;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.ActionSetRegistry;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{

    /**
     * Window-bound actions created in makeActions and read by fillMenuBar; they stay null until
     * makeActions has run.
     */
    private IWorkbenchAction exitAction;
    private IWorkbenchAction saveAction;
    private IWorkbenchAction aboutAction;
    private IWorkbenchAction newAction;
    private IWorkbenchAction newEditorAction;

    /**
     * Submenu holding the views shortlist; it is built in makeActions and placed in the Window
     * menu.
     */
    private MenuManager showView;

    //Action sets removed from the workbench on startup:
    public static final String[] REMOVE_ID = new String[] { "org.eclipse.team.ui.actionSet", //$NON-NLS-1$
            "org.eclipse.debug.ui.breakpointActionSet", //$NON-NLS-1$
            "org.eclipse.debug.ui.profileActionSet", //$NON-NLS-1$
            "org.eclipse.debug.ui.debugActionSet", //$NON-NLS-1$
            "org.eclipse.debug.ui.launchActionSet", //$NON-NLS-1$
            "org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo", //$NON-NLS-1$
            "org.eclipse.ui.edit.text.actionSet.navigation", //$NON-NLS-1$
            "org.eclipse.ui.actionSet.openFiles", //$NON-NLS-1$
    };

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
    {
        super(configurer);
        // Runs during construction, so the listed action sets are removed before any menu or
        // toolbar of this window is filled; the registry is workbench-wide, not per window.
        removeDefaultAction(REMOVE_ID);

    }

    protected void makeActions(final IWorkbenchWindow window)
    {
        newAction = ActionFactory.NEW.create(window);
        // Uses the tooltip text as the menu label for the New action.
        newAction.setText(newAction.getToolTipText());

        showView = new MenuManager("Show View", "show View"); //$NON-NLS-1$ //$NON-NLS-2$

        // A dynamic contribution that lists views for this window, so the Show View submenu needs
        // no fixed entries.
        IContributionItem views = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
        showView.add(views);

        saveAction = ActionFactory.SAVE.create(window);
        aboutAction = ActionFactory.ABOUT.create(window);
        exitAction = ActionFactory.QUIT.create(window);
        newEditorAction = ActionFactory.NEW_EDITOR.create(window);

        // Registered actions are disposed together with the advisor and get their key bindings
        // activated.
        register(saveAction);
        register(aboutAction);
        register(exitAction);
        register(newEditorAction);

    }

    protected void fillMenuBar(IMenuManager menuBar)
    {
        MenuManager file = new MenuManager("&File", "file"); //$NON-NLS-1$ //$NON-NLS-2$

        menuBar.add(file);

        // File
        {

            file.add(newAction);
            file.add(saveAction);
            file.add(new Separator());
            file.add(exitAction);
            // An empty group marker at the end of File where contributed items can be inserted.
            file.add(new GroupMarker("open.ext"));
        }

        // Navigation
        {
            MenuManager navigationMgr = new MenuManager("&Navigate", "navigate"); //$NON-NLS-1$ //$NON-NLS-2$
            navigationMgr.add(new GroupMarker(IWorkbenchActionConstants.OPEN_EXT));
            navigationMgr.add(new Separator("additions")); //$NON-NLS-1$
            MenuManager goToMgr = new MenuManager("&GoTo", "goTo"); //$NON-NLS-1$ //$NON-NLS-2$
            navigationMgr.add(goToMgr);
            menuBar.add(navigationMgr);
            // A top-level additions marker after Navigate, so contributed menus appear between
            // Navigate and Window.
            menuBar.add(new GroupMarker("additions"));
        }
        // Window

        {
            MenuManager windowMgr = new MenuManager("&Window", "window");
            menuBar.add(windowMgr);
            {
                windowMgr.add(showView);
                windowMgr.add(newEditorAction);
            }
        }

        // Help
        {
            MenuManager help = new MenuManager("&Help", "help"); //$NON-NLS-1$ //$NON-NLS-2$
            menuBar.add(help);
            {
                // The start and end markers with an additions separator between them give
                // contributors fixed slots, while About stays last below its own separator.
                help.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
                help.add(new Separator("additions"));
                help.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
                help.add(new Separator());
                help.add(aboutAction);
            }
        }
    }

    @Override
    protected void fillCoolBar(ICoolBarManager coolBar)
    {
        // The superclass content goes in first; the find check then keeps a second marker with the
        // same id from being added.
        super.fillCoolBar(coolBar);

        if (coolBar.find("group.editor") == null)
        {
            coolBar.add(new GroupMarker("group.editor"));
        }
    }

    /**
     * For each id, the registry's descriptors are scanned and the first descriptor with that id is
     * removed together with its declaring extension. For example, with descriptors "a" and "b" and
     * ids {"b","c"}, "b" is removed and "c" matches nothing, so it is skipped.
     */
    private void removeDefaultAction(String[] ids)
    {

        ActionSetRegistry registry = WorkbenchPlugin.getDefault().getActionSetRegistry();
        IActionSetDescriptor[] actionSets = registry.getActionSets();
        for (int i = 0; i < ids.length; i++)
        {
            for (int j = 0; j < actionSets.length; j++)
            {
                if (actionSets[j].getId().equals(ids[i]))
                {
                    registry.removeExtension(actionSets[j].getConfigurationElement().getDeclaringExtension(), new Object[] { actionSets[j] });
                    // The inner scan stops at the first match, so only one descriptor is removed
                    // per id.
                    break;
                }
            }
        }

        // The registry is queried again after removal, so the printed ids are the action sets that
        // remain.
        IActionSetDescriptor[] actions = WorkbenchPlugin.getDefault().getActionSetRegistry().getActionSets();
        for (int i = 0; i < actions.length; i++)
        {
            System.err.println(actions[i].getId());
        }

    }

}
