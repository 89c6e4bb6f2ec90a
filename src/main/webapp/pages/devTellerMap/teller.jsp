<%-- included by create.jsp and edit.jsp: the teller lookup (loadTeller, reloadTeller) --%>
<script type="text/javascript">
var tellers = [];
function reloadTeller(group) {
  var x = new XMLHttpRequest();
  x.open('GET', 'devTellerMap.do?action=reloadTeller&group=' + encodeURIComponent(group));
  x.send();
}
function findTeller(form, group) {
  var x = new XMLHttpRequest();
  x.open('GET', 'devTellerMap.do?action=loadTeller&group=' + encodeURIComponent(group) + '&q=' + encodeURIComponent(form.combine.value));
  x.onload = function() {
    var text = x.responseText, message = '', sel = form.tellerChoice;
    sel.options.length = 0;
    tellers = [];
    if (text.charAt(0) == '[') {
      var list = JSON.parse(text);
      for (var i = 0; i < list.length; i++) {
        if (list[i].tellerId == 'error') {
          message = list[i].tellerName;
        } else {
          tellers.push(list[i]);
          sel.options[sel.options.length] = new Option(list[i].tellerId + ' - ' + list[i].tellerName + ' - ' + list[i].ctrlUnitId, tellers.length - 1);
        }
      }
      if (tellers.length > 0) {
        chooseTeller(form);
      }
    } else {
      message = text == '' ? 'No teller found.' : text;
    }
    document.getElementById('tellerMessage').textContent = message;
  };
  x.send();
}
function chooseTeller(form) {
  var t = tellers[form.tellerChoice.value];
  form.tellerId.value = t.tellerId;
  form.tellerName.value = t.tellerName;
  form.ctrlUnitId.value = t.ctrlUnitId;
  form.combine.value = t.tellerId + ' - ' + t.tellerName + ' - ' + t.ctrlUnitId;
}
</script>
