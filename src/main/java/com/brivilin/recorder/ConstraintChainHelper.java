package com.brivilin.recorder;

import java.util.ArrayList;

/**
 * 
 * Constraint Chain 帮助类
 * 可以对gone的控件进行chain约束
 * 
 */
public class ConstraintChainHelper extends WidgetHelper {

	/**
	 * Resolution nodes of the referenced widgets on the chosen side. applyChain fills it and
	 * resolveChain reads it.
	 */
	private ArrayList<ResolutionNode> chainedWidgets = new ArrayList<ResolutionNode>(4);
	// 0 = left, 1 = right, 2 = top, 3 = bottom
	private int side = 0;
	/**
	 * When false, widgets whose isSupported() is false are skipped in applyChain and
	 * addConstraints.
	 */
	private boolean includeHidden = true;
	
	/**
	 * Expects 0 to 3. Other values make applyChain and resolveChain return at once, and make
	 * addConstraints return after creating the anchor variables.
	 */
	public void setSide(int side) {
		this.side = side;
	}
	
	public void setIncludeHidden(boolean includeHidden) {
		this.includeHidden = includeHidden;
	}
	
	public boolean getIncludeHidden() {
		return includeHidden;
	}

	@Override
	public void reset() {
		super.reset();
		chainedWidgets.clear();
	}

	@Override
	public void applyChain(int list) {
		if (parent == null) {
			return;
		}

		// Does nothing unless the parent has optimization flag 2 enabled. The parent must be a
		// LayoutContainer.
		if (!((LayoutContainer) parent).isOptimizationEnabled(2)) {
			return;
		}
		ResolutionNode first;
		switch (side) {
		case 0:
			first = leftAnchor.getResolutionNode();
			break;
		case 1:
			first = rightAnchor.getResolutionNode();
			break;
		case 2:
			first = topAnchor.getResolutionNode();
			break;
		case 3:
			first = bottomAnchor.getResolutionNode();
			break;
		default:
			return;
		}
		first.setType(5);
		
		//just clear margin and anchor
		if (side == 0 || side == 1) {
			// The cross-axis anchors are resolved with no target and offset 0.
			topAnchor.getResolutionNode().resolve(null, 0.0f);
			bottomAnchor.getResolutionNode().resolve(null, 0.0f);
		} else {
			leftAnchor.getResolutionNode().resolve(null, 0.0f);
			rightAnchor.getResolutionNode().resolve(null, 0.0f);
		}
		
		chainedWidgets.clear();
		for (int i = 0; i < this.widgetCount; ++i) {
			LayoutWidget widget = this.widgets[i];
			if (!includeHidden && !widget.isSupported()) {
				continue;
			}
			ResolutionNode next = null;
			switch (side) {
			case 0:
				next = widget.leftAnchor.getResolutionNode();
				break;
			case 1:
				next = widget.rightAnchor.getResolutionNode();
				break;
			case 2:
				next = widget.topAnchor.getResolutionNode();
				break;
			case 3:
				next = widget.bottomAnchor.getResolutionNode();
				break;
			}
			if (next != null) {
				chainedWidgets.add(next);
				// Each child node gets this helper's node as a dependent, so that resolving a
				// child can reach this helper.
				next.addDependent(first);
			}
		}
	}
	
	@Override
	public void resolveChain() {
		float margin = 0.0f;
		ResolutionNode anchor = null;
		ResolutionNode target = null;
		// pick this widget's node on the chosen side
		switch (side) {
		case 0:
			anchor = leftAnchor.getResolutionNode();
			// Left and top search for the smallest offset, starting from Float.MAX_VALUE. Right
			// and bottom search for the largest, starting from 0. For example, offsets 10, 30 and
			// 20 give 10 for left and 30 for right.
			margin = Float.MAX_VALUE;
			break;
		case 1:
			anchor = rightAnchor.getResolutionNode();
			margin = 0.0f;
			break;
		case 2:
			anchor = topAnchor.getResolutionNode();
			margin = Float.MAX_VALUE;
			break;
		case 3:
			anchor = bottomAnchor.getResolutionNode();
			margin = 0.0f;
			break;
		default:
			return;
		}
		// find the extreme position among the referenced widgets
		int size = chainedWidgets.size();
		for (int i = 0; i < size; ++i) {
			ResolutionNode widget = chainedWidgets.get(i);
			// If any child node is not resolved yet (state != 1), the helper's anchors are left
			// untouched.
			if (widget.state != 1) {
				return;
			}
			if (side == 0 || side == 2) {
				if (widget.offset < margin) {
					margin = widget.offset;
					target = widget.target;
				}
			} else {
				if (widget.offset > margin) {
					margin = widget.offset;
					target = widget.target;
				}
			}
		}
		if (LayoutSolver.getMetrics() != null) {
			LayoutSolver.getMetrics().chainResolutions += 1L;
		}
		//resolve this side to the extreme position
		anchor.target = target;
		anchor.offset = margin;
		anchor.didResolve();
		//mirror it on the opposite side
		switch(side) {
		case 0:
			rightAnchor.getResolutionNode().resolve(target, margin);
			break;
		case 1:
			leftAnchor.getResolutionNode().resolve(target, margin);
			break;
		case 2:
			bottomAnchor.getResolutionNode().resolve(target, margin);
			break;
		case 3:
			topAnchor.getResolutionNode().resolve(target, margin);
			break;
		default:
			return;
		}
	}
	
	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void addConstraints(LayoutSolver system) {
		anchors[0] = leftAnchor;
		anchors[2] = topAnchor;
		anchors[1] = rightAnchor;
		anchors[3] = bottomAnchor;
		
		for (int i = 0; i < anchors.length; ++i) {
			LayoutAnchor anchor = anchors[i];
			anchor.variable = system.createVariable(anchor);
		}
		if (side < 0 || side >= 4) {
			return;
		}
		LayoutAnchor anchor = anchors[side];
		boolean mchain = false;
		for (int i = 0; i < widgetCount; ++i) {
			LayoutWidget child = widgets[i];
			if (!includeHidden && !child.isSupported()) {
				continue;
			}
			// mchain becomes true if any included child is MATCH_CONSTRAINT along the chosen axis.
			if ((side != 0 && side != 1 || child.getHorizontalBehaviour() != LayoutWidget.DimensionBehaviour.MATCH_CONSTRAINT)
					&& (side != 2 && side != 3 || child.getVerticalBehaviour() != LayoutWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
				continue;
			}
			mchain = true;
			break;
		}
		if (side == 0 || side == 1) {
			// A WRAP_CONTENT parent on that axis always turns mchain off.
			if (getParent().getHorizontalBehaviour() == LayoutWidget.DimensionBehaviour.WRAP_CONTENT) {
				mchain = false;
			}
		} else if (getParent().getVerticalBehaviour() == LayoutWidget.DimensionBehaviour.WRAP_CONTENT) {
			mchain = false;
		}
		
		for (int i = 0; i < widgetCount; ++i) {
			LayoutWidget child = widgets[i];
			if (!includeHidden && !child.isSupported()) {
				continue;
			}
			LayoutVariable solverVar = system.createVariable(child.anchors[side]);
			child.anchors[side].variable = solverVar;
			if (side == 0 || side == 2) {
				// Left and top take a min barrier over the children, while right and bottom take a
				// max barrier.
				system.addMinBarrier(anchor.variable, solverVar, mchain);
			} else {
				system.addMaxBarrier(anchor.variable, solverVar, mchain);
			}
		}
		if (side == 0) {
			// The helper's own span is kept non-negative. The extra constraint against the parent
			// edge is added only when mchain is false.
			system.addGreaterThan(this.rightAnchor.variable, this.leftAnchor.variable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.leftAnchor.variable, this.parent.rightAnchor.variable, 0, 5);
				return;
			}
		} else if (side == 1) {
			system.addGreaterThan(this.leftAnchor.variable, this.rightAnchor.variable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.leftAnchor.variable, this.parent.leftAnchor.variable, 0, 5);
				return;
			}
		} else if (side == 2) {
			system.addGreaterThan(this.bottomAnchor.variable, this.topAnchor.variable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.topAnchor.variable, this.parent.bottomAnchor.variable, 0, 5);
				return;
			}
		} else if (side == 3) {
			system.addGreaterThan(this.topAnchor.variable, this.bottomAnchor.variable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.topAnchor.variable, this.parent.topAnchor.variable, 0, 5);
			}
		}
	}
}
