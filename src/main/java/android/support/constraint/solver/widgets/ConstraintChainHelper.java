/*
 * Places one edge of this helper, like a barrier, at the extreme matching edge among its
 * referenced widgets. analyze runs only when the parent container reports optimizeFor(2). It
 * collects each included widget's node on the chosen side into chainedWidgets and registers this
 * helper's node as their dependent. Once every collected node is resolved, resolve takes the
 * smallest offset for left/top or the largest for right/bottom and writes it to both edges of that
 * axis. addToSolver is the equation path: it ties the helper's chosen anchor to each child's
 * same-side anchor through barrier constraints.
 */
package android.support.constraint.solver.widgets;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;

import java.util.ArrayList;

/**
 * 
 * Constraint Chain 帮助类
 * 可以对gone的控件进行chain约束
 * 
 */
public class ConstraintChainHelper extends Helper {

	/**
	 * Filled by analyze and read by resolve. Both analyze and resetResolutionNodes clear it, so
	 * nodes from an earlier pass are never compared or duplicated.
	 */
	private ArrayList<ResolutionAnchor> chainedWidgets = new ArrayList<ResolutionAnchor>(4);
	// 0 = left, 1 = right, 2 = top, 3 = bottom
	private int side = 0;
	/**
	 * When false, analyze and addToSolver skip every widget whose allowedInBarrier() returns
	 * false.
	 */
	private boolean includeHidden = true;
	
	/**
	 * Values outside 0..3 make analyze and resolve return at once. addToSolver still creates
	 * variables for all four anchors before returning.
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
	public void resetResolutionNodes() {
		super.resetResolutionNodes();
		chainedWidgets.clear();
	}

	@Override
	public void analyze(int list) {
		if (mParent == null) {
			return;
		}

		// The cast assumes the parent is a ConstraintWidgetContainer. Without optimization flag 2,
		// this pass leaves every node untouched.
		if (!((ConstraintWidgetContainer) mParent).optimizeFor(2)) {
			return;
		}
		ResolutionAnchor first;
		switch (side) {
		case 0:
			first = mLeft.getResolutionNode();
			break;
		case 1:
			first = mRight.getResolutionNode();
			break;
		case 2:
			first = mTop.getResolutionNode();
			break;
		case 3:
			first = mBottom.getResolutionNode();
			break;
		default:
			return;
		}
		first.setType(5);
		
		//just clear margin and anchor
		if (side == 0 || side == 1) {
			mTop.getResolutionNode().resolve(null, 0.0f);
			mBottom.getResolutionNode().resolve(null, 0.0f);
		} else {
			mLeft.getResolutionNode().resolve(null, 0.0f);
			mRight.getResolutionNode().resolve(null, 0.0f);
		}
		
		// Cleared again here so repeated analyze calls without a reset do not add the same node
		// twice.
		chainedWidgets.clear();
		for (int i = 0; i < this.mWidgetsCount; ++i) {
			ConstraintWidget widget = this.mWidgets[i];
			if (!includeHidden && !widget.allowedInBarrier()) {
				continue;
			}
			ResolutionAnchor next = null;
			switch (side) {
			case 0:
				next = widget.mLeft.getResolutionNode();
				break;
			case 1:
				next = widget.mRight.getResolutionNode();
				break;
			case 2:
				next = widget.mTop.getResolutionNode();
				break;
			case 3:
				next = widget.mBottom.getResolutionNode();
				break;
			}
			if (next != null) {
				chainedWidgets.add(next);
				// Registers this helper's chosen-side node as a dependent of each collected node.
				next.addDependent(first);
			}
		}
	}
	
	@Override
	public void resolve() {
		float margin = 0.0f;
		ResolutionAnchor anchor = null;
		ResolutionAnchor target = null;
		// pick this widget's node on the chosen side
		switch (side) {
		case 0:
			anchor = mLeft.getResolutionNode();
			// For left/top the search keeps the minimum, so the start is Float.MAX_VALUE and any
			// real offset beats it. For right/bottom it starts at 0, so only positive offsets can
			// win. With offsets 40, 12 and 30, side 0 yields 12 and side 1 yields 40, each with
			// that node's target. With an empty list, this edge resolves with a null target and
			// the starting value.
			margin = Float.MAX_VALUE;
			break;
		case 1:
			anchor = mRight.getResolutionNode();
			margin = 0.0f;
			break;
		case 2:
			anchor = mTop.getResolutionNode();
			margin = Float.MAX_VALUE;
			break;
		case 3:
			anchor = mBottom.getResolutionNode();
			margin = 0.0f;
			break;
		default:
			return;
		}
		// find the extreme position among the referenced widgets
		int size = chainedWidgets.size();
		for (int i = 0; i < size; ++i) {
			ResolutionAnchor widget = chainedWidgets.get(i);
			// One unresolved referenced node aborts the whole method before anything is written.
			if (widget.state != 1) {
				return;
			}
			if (side == 0 || side == 2) {
				if (widget.resolvedOffset < margin) {
					margin = widget.resolvedOffset;
					target = widget.resolvedTarget;
				}
			} else {
				if (widget.resolvedOffset > margin) {
					margin = widget.resolvedOffset;
					target = widget.resolvedTarget;
				}
			}
		}
		// The counter is bumped only when solver metrics are being collected.
		if (LinearSystem.getMetrics() != null) {
			LinearSystem.getMetrics().barrierConnectionResolved += 1L;
		}
		//resolve this side to the extreme position
		anchor.resolvedTarget = target;
		anchor.resolvedOffset = margin;
		anchor.didResolve();
		//mirror it on the opposite side
		switch(side) {
		case 0:
			// The opposite edge gets the same target and offset, so both edges of the axis sit at
			// one position.
			mRight.getResolutionNode().resolve(target, margin);
			break;
		case 1:
			mLeft.getResolutionNode().resolve(target, margin);
			break;
		case 2:
			mBottom.getResolutionNode().resolve(target, margin);
			break;
		case 3:
			mTop.getResolutionNode().resolve(target, margin);
			break;
		default:
			return;
		}
	}
	
	@Override
	public boolean allowedInBarrier() {
		return true;
	}

	@Override
	public void addToSolver(LinearSystem system) {
		// The indices follow the side codes, so mListAnchors[side] below picks the chosen edge.
		mListAnchors[0] = mLeft;
		mListAnchors[2] = mTop;
		mListAnchors[1] = mRight;
		mListAnchors[3] = mBottom;
		
		for (int i = 0; i < mListAnchors.length; ++i) {
			ConstraintAnchor anchor = mListAnchors[i];
			anchor.mSolverVariable = system.createObjectVariable(anchor);
		}
		if (side < 0 || side >= 4) {
			return;
		}
		ConstraintAnchor anchor = mListAnchors[side];
		boolean mchain = false;
		// mchain turns true when any included child is MATCH_CONSTRAINT on the side's axis:
		// horizontal for sides 0 and 1, vertical for 2 and 3.
		for (int i = 0; i < mWidgetsCount; ++i) {
			ConstraintWidget child = mWidgets[i];
			if (!includeHidden && !child.allowedInBarrier()) {
				continue;
			}
			if ((side != 0 && side != 1 || child.getHorizontalDimensionBehaviour() != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
					&& (side != 2 && side != 3 || child.getVerticalDimensionBehaviour() != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
				continue;
			}
			mchain = true;
			break;
		}
		// A WRAP_CONTENT parent on that axis forces mchain off, whatever the children are.
		if (side == 0 || side == 1) {
			if (getParent().getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
				mchain = false;
			}
		} else if (getParent().getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
			mchain = false;
		}
		
		for (int i = 0; i < mWidgetsCount; ++i) {
			ConstraintWidget child = mWidgets[i];
			if (!includeHidden && !child.allowedInBarrier()) {
				continue;
			}
			SolverVariable solverVar = system.createObjectVariable(child.mListAnchors[side]);
			child.mListAnchors[side].mSolverVariable = solverVar;
			if (side == 0 || side == 2) {
				// Left/top use addLowerBarrier and right/bottom use addGreaterBarrier, each
				// passing mchain through.
				system.addLowerBarrier(anchor.mSolverVariable, solverVar, mchain);
			} else {
				system.addGreaterBarrier(anchor.mSolverVariable, solverVar, mchain);
			}
		}
		if (side == 0) {
			// Every side adds a strength-6, zero-margin addGreaterThan between the helper's own
			// two edges on its axis. Only when mchain is false is a second, strength-5 link to a
			// parent edge added.
			system.addGreaterThan(this.mRight.mSolverVariable, this.mLeft.mSolverVariable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.mLeft.mSolverVariable, this.mParent.mRight.mSolverVariable, 0, 5);
				return;
			}
		} else if (side == 1) {
			system.addGreaterThan(this.mLeft.mSolverVariable, this.mRight.mSolverVariable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.mLeft.mSolverVariable, this.mParent.mLeft.mSolverVariable, 0, 5);
				return;
			}
		} else if (side == 2) {
			system.addGreaterThan(this.mBottom.mSolverVariable, this.mTop.mSolverVariable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.mTop.mSolverVariable, this.mParent.mBottom.mSolverVariable, 0, 5);
				return;
			}
		} else if (side == 3) {
			system.addGreaterThan(this.mTop.mSolverVariable, this.mBottom.mSolverVariable, 0, 6);
			if (!mchain) {
				system.addGreaterThan(this.mTop.mSolverVariable, this.mParent.mTop.mSolverVariable, 0, 5);
			}
		}
	}
}
