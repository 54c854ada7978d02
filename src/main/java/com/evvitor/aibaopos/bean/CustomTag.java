/*
 * Holds a label template: a name, a width and a height, an Android LinearLayout orientation for
 * laying out its rows, and an ordered list of rows. Each row's left, center and right slots hold a
 * DescribeBean. Being Serializable lets a whole template be passed or stored as one object, which
 * works only if every DescribeBean it holds is serializable too.
 */
package com.evvitor.aibaopos.bean;

import android.widget.LinearLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签模板：名称、宽高（毫米）、各行内容（每行左、中、右三项）和行的排列方向
 */
public class CustomTag implements Serializable {
    private String templateName;
    private int templateWidth;
    private int templateHeight;
    /**
     * Holds a LinearLayout orientation constant. A new template stacks its rows vertically until
     * this is set otherwise.
     */
    private int rootOrientation = LinearLayout.VERTICAL;
    /**
     * Starts empty rather than null, so callers can add rows straight away.
     */
    private List<TagContent> tagContents = new ArrayList<>();

    public CustomTag(String templateName, int templateWidth, int templateHeight) {
        this.templateName = templateName;
        this.templateWidth = templateWidth;
        this.templateHeight = templateHeight;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getTemplateWidth() {
        return templateWidth;
    }

    public void setTemplateWidth(int templateWidth) {
        this.templateWidth = templateWidth;
    }

    public int getTemplateHeight() {
        return templateHeight;
    }

    public void setTemplateHeight(int templateHeight) {
        this.templateHeight = templateHeight;
    }

    public int getRootOrientation() {
        return rootOrientation;
    }

    public void setRootOrientation(int rootOrientation) {
        this.rootOrientation = rootOrientation;
    }

    /**
     * Returns the live list, so adding or removing rows through it changes this template directly.
     */
    public List<TagContent> getTagContents() {
        return tagContents;
    }

    public void setTagContents(List<TagContent> tagContents) {
        this.tagContents = tagContents;
    }

    /**
     * One row of the template. Any of its three slots stays null when left unset.
     */
    public static class TagContent implements Serializable {
        private DescribeBean leftBean;
        private DescribeBean centerBean;
        private DescribeBean rightBean;

        public DescribeBean getLeftBean() {
            return leftBean;
        }

        public void setLeftBean(DescribeBean leftBean) {
            this.leftBean = leftBean;
        }

        public DescribeBean getCenterBean() {
            return centerBean;
        }

        public void setCenterBean(DescribeBean centerBean) {
            this.centerBean = centerBean;
        }

        public DescribeBean getRightBean() {
            return rightBean;
        }

        public void setRightBean(DescribeBean rightBean) {
            this.rightBean = rightBean;
        }
    }
}
