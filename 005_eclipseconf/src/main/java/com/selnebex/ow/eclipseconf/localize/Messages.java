/*
 * Binds each public static String field to the entry of the same name in the messages bundle when
 * the class is first used, through Eclipse's NLS. The fields are grouped by name prefix: adapters,
 * plugin dialog labels, editions, the compatibility matrix dialog, editor tables, actions and
 * dialogs, and plugin types. Other classes read the fields directly, as SelectFilterDialog does
 * for its title. Adding a text therefore takes both a field here and a key in the properties file,
 * spelled identically, case included.
 */
package com.selnebex.ow.eclipseconf.localize;

import org.eclipse.osgi.util.NLS;

/**
 * The texts shown by the configuration editor, read from
 * <code>localize/messages.properties</code> beside this class.
 */
public class Messages extends NLS
{
    /**
     * The bundle's dotted base name without ".properties"; NLS resolves it to messages.properties
     * in this package and also looks for locale variants such as messages_de.properties.
     */
    private static final String BUNDLE_NAME = "com.selnebex.ow.eclipseconf.localize.messages";

    /**
     * Names of the repository adapters, one for each adapter kind, plus one entry for all of them.
     */
    public static String AdapterAll;
    public static String AdapterCmis;
    public static String AdapterDummy;
    public static String AdapterFncm;
    public static String AdapterFncm5;
    public static String AdapterFnim;
    public static String AdapterIbmcm;
    public static String AdapterIbmod;
    /**
     * Labels of the plugin attribute fields in a dialog, with a "select all" entry.
     */
    public static String Dialog_labelPluginAdaptor;
    public static String Dialog_labelPluginClassname;
    public static String Dialog_labelPluginEdition;
    public static String Dialog_labelPluginType;
    public static String Dialog_labelPluginVersion;
    public static String Dialog_selectionAll;
    /**
     * Each edition has a Name entry and a Description entry, which are used in pairs.
     */
    public static String EditionAllDescription;
    public static String EditionAllName;
    public static String EditionCommunityDescription;
    public static String EditionCommunityName;
    public static String EditionContractManagementDescription;
    public static String EditionContractManagementName;
    public static String EditionEnterpriseDescription;
    public static String EditionEnterpriseName;
    /**
     * Texts of the compatibility matrix dialog, from its title and output file selection to the
     * overwrite question and the progress and error texts.
     */
    public static String GeneratePluginCompatibilityMatrixDialog_btnSelectOutputFile;
    public static String GeneratePluginCompatibilityMatrixDialog_errDialogText;
    public static String GeneratePluginCompatibilityMatrixDialog_errDialogTitle;
    public static String GeneratePluginCompatibilityMatrixDialog_fileDialogTitle;
    public static String GeneratePluginCompatibilityMatrixDialog_fileExists;
    public static String GeneratePluginCompatibilityMatrixDialog_labelOutputFile;
    public static String GeneratePluginCompatibilityMatrixDialog_progressName;
    public static String GeneratePluginCompatibilityMatrixDialog_shouldOverride;
    public static String GeneratePluginCompatibilityMatrixDialog_taskName;
    public static String GeneratePluginCompatibilityMatrixDialog_title;
    /**
     * Column headers of the name and value table.
     */
    public static String GenericElementValueTable_columnTitleName;
    public static String GenericElementValueTable_columnTitleValue;
    public static String OwcAddNewPluginAction_label;
    public static String OwcAddSubNodeAction_label;
    public static String OwcCreatePluginDialog_title;
    public static String OwcCreateSimpleNodeDialog_content;
    public static String OwcCreateSimpleNodeDialog_contentTitle;
    public static String OwcCreateSimpleNodeDialog_title;
    public static String OwcDeleteSubNodeAction_deleteSubnodeLabel;
    public static String OwcDeleteSubNodeAction_dialogTitle;
    public static String OwcListItemSelectionDialog_defaultTitle;
    public static String OwcListItemSelectionDialog_elementsLabel;
    public static String OwcMimetableEditorClassHandlerActionDialog_title;
    public static String OwcMimetableEditorDetailsPart_action;
    public static String OwcMimetableEditorDetailsPart_attMimeTypelabel;
    public static String OwcMimetableEditorDetailsPart_attOptionIDlabel;
    public static String OwcMimetableEditorDetailsPart_attViewerModelabel;
    public static String OwcMimetableEditorDetailsPart_definition;
    public static String OwcMimetableEditorDetailsPart_elemIconlabel;
    public static String OwcMimetableEditorDetailsPart_elemOpenIconlabel;
    public static String OwcMimetableEditorDetailsPart_iconDialogMsg;
    public static String OwcMimetableEditorDetailsPart_iconDialogTitle;
    /**
     * Unlike its neighbours, this key has no underscore before "title", and the key in the
     * properties file must match that exactly.
     */
    public static String OwcMimetableEditorDocFunctionActionDialogtitle;
    public static String OwcMimetableEditorIdHandlerActionDialog_title;
    public static String OwcMimetableEditorMasterDetail_actionAddLabel;
    public static String OwcMimetableEditorMasterDetail_sectionTree;
    public static String OwcMimetableEditorNewItemDialog_label;
    public static String OwcMimetableEditorNewItemDialog_title;
    public static String OwcMimetableEditorRemoveAction_label;
    /**
     * Most URL action entries come in pairs: a short label and a matching Desc text.
     */
    public static String OwcMimetableEditorURLActionDialog_baseurl;
    public static String OwcMimetableEditorURLActionDialog_baseurlDesc;
    public static String OwcMimetableEditorURLActionDialog_contenttype;
    public static String OwcMimetableEditorURLActionDialog_contenttypeDesc;
    public static String OwcMimetableEditorURLActionDialog_dmsid;
    public static String OwcMimetableEditorURLActionDialog_dmsidDesc;
    public static String OwcMimetableEditorURLActionDialog_dwlurl;
    public static String OwcMimetableEditorURLActionDialog_dwlurlDesc;
    public static String OwcMimetableEditorURLActionDialog_labelAction;
    public static String OwcMimetableEditorURLActionDialog_page;
    public static String OwcMimetableEditorURLActionDialog_pageDesc;
    public static String OwcMimetableEditorURLActionDialog_pagecount;
    public static String OwcMimetableEditorURLActionDialog_pagecountDesc;
    public static String OwcMimetableEditorURLActionDialog_prop;
    public static String OwcMimetableEditorURLActionDialog_propDesc;
    public static String OwcMimetableEditorURLActionDialog_propEnc;
    public static String OwcMimetableEditorURLActionDialog_propEncDesc;
    public static String OwcMimetableEditorURLActionDialog_propJSEnc;
    public static String OwcMimetableEditorURLActionDialog_propJSEncDesc;
    public static String OwcMimetableEditorURLActionDialog_securitytoken;
    public static String OwcMimetableEditorURLActionDialog_securitytokenDesc;
    public static String OwcMimetableEditorURLActionDialog_securitytokenEnc;
    public static String OwcMimetableEditorURLActionDialog_securitytokenEncDesc;
    public static String OwcMimetableEditorURLActionDialog_serverurl;
    public static String OwcMimetableEditorURLActionDialog_serverurlDesc;
    public static String OwcMimetableEditorURLActionDialog_title;
    public static String OwcMimetableEditorURLActionDialog_zioi;
    public static String OwcMimetableEditorURLActionDialog_zioiDesc;
    /**
     * The labels of the move up and move down actions that OwcMovePluginAction offers.
     */
    public static String OwcMovePluginAction_DOWN_Label;
    public static String OwcMovePluginAction_UP_Label;
    /**
     * SelectFilterDialog uses this as its shell title; the spelling "Lable" is part of the key and
     * must stay the same on both sides.
     */
    public static String OwcPluginEditorMasterDetail_actionGroupLable;
    public static String OwcPluginEditorMasterDetail_actionSortAlphaLabel;
    public static String OwcPluginEditorMasterDetail_sectionLabel;
    /**
     * Labels for the four kinds of mimetable action: class handler, document function, ID handler
     * and URL.
     */
    public static String OwcXMLConfigMimetableActions_actionClassHandler;
    public static String OwcXMLConfigMimetableActions_actionDocfunction;
    public static String OwcXMLConfigMimetableActions_actionIDHandler;
    public static String OwcXMLConfigMimetableActions_actionURL;
    /**
     * Display names of the four plugin types.
     */
    public static String PluginTypes_application;
    public static String PluginTypes_document;
    public static String PluginTypes_master;
    public static String PluginTypes_record;

    /**
     * This runs once, when the class is first loaded, so the fields are null until then. The
     * fields have no initializers, so nothing overwrites the values NLS assigns.
     */
    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so that the class is used only through its static fields.
     */
    private Messages()
    {
    }
}
