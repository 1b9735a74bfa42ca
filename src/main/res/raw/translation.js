// Script of the article page (WordTranslator puts it into every page).
// Elements carry their click action in the attribute shdd-onclick; one handler runs it.
document.addEventListener('click', function (e) {
    var el = e.target;
    while (el && el.getAttribute) {
        var action = el.getAttribute('shdd-onclick');
        if (action) {
            e.preventDefault();
            window.shddTarget = el;
            (new Function('arguments', action)).call(el, [e]);
            return;
        }
        el = el.parentNode;
    }
}, false);

function byName(name) {
    return document.getElementsByName(name);
}

function shown(el) {
    return el.style.display != 'none';
}

// Collapsible blocks: a head toggles its body.
function MyShowHide(headId, bodyId) {
    var body = document.getElementById(bodyId);
    if (body) {
        body.style.display = shown(body) ? 'none' : '';
    }
}

function setHideBlocks(visible) {
    var blocks = byName('hideblock');
    for (var i = 0; i < blocks.length; i++) {
        var label = blocks[i].getAttribute('shdd-label');
        // abbr and gram_skeleton blocks show the other way round
        var inverse = label == 'abbr' || label == 'gram_skeleton';
        blocks[i].style.display = (visible != inverse) ? '' : 'none';
    }
}

function ShowBlocks() {
    setHideBlocks(true);
}

function HideBlocks() {
    setHideBlocks(false);
}

// Switchable blocks: each shows one of its states; states maps a block's thematic number to the
// state shown. Without states every block moves on to its next state.
function SwitchBlocks(save, states) {
    var saved = [];
    if (states) {
        try { saved = JSON.parse(states); } catch (err) { saved = []; }
    }
    var blocks = byName('switchblock');
    var result = [];
    for (var i = 0; i < blocks.length; i++) {
        var thematic = parseInt(blocks[i].getAttribute('shdd-thematic'), 10) || 0;
        var parts = blocks[i].querySelectorAll("span[name='switchstate']");
        if (parts.length == 0) continue;
        var current = 0;
        for (var j = 0; j < parts.length; j++) {
            if (shown(parts[j])) { current = j; break; }
        }
        var next;
        if (states) {
            next = saved[thematic];
            if (typeof next != 'number' || next < 0 || next >= parts.length) next = current;
        } else {
            next = (current + 1) % parts.length;
        }
        for (var k = 0; k < parts.length; k++) {
            parts[k].style.display = (k == next) ? '' : 'none';
        }
        result[thematic] = next;
    }
    for (var n = 0; n < result.length; n++) {
        if (typeof result[n] != 'number') result[n] = -1;
    }
    if (save && window.Android) {
        Android.saveBlockStates(JSON.stringify(result));
    }
}

// Inputs of test blocks: a click on the span toggles its checkbox or radio.
function toggleInput() {
    var span = window.shddTarget;
    if (!span || !span.getElementsByTagName) return;
    var inputs = span.getElementsByTagName('input');
    if (inputs.length > 0) {
        var input = inputs[0];
        if (input.type == 'radio') input.checked = true;
        else input.checked = !input.checked;
    }
}

function scrollToFirstHighLight() {
    var marked = document.querySelector('*[shdd-hl]');
    if (marked) {
        marked.scrollIntoView(true);
    }
}
