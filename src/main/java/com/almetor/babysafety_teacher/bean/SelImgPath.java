package com.almetor.babysafety_teacher.bean;

/**
 * An image path paired with a selection flag. The path is fixed once built; only the flag can
 * change.
 */
public class SelImgPath {

	private boolean selected;
	
	private String path;
	
	public SelImgPath(boolean selected, String path) {
		this.selected = selected;
		this.path = path;
	}
	
	public SelImgPath(String path) {
		this(false, path);
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
