<%@ include file="/pages/common/header.jsp" %>
<%@ include file="/pages/nhBillerConfig/lookup.jspf" %>
<h2>Add biller configuration</h2>
<form name="nhBillerConfig" method="post" action="nhBillerConfig.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Find biller</td><td><input type="text" name="id" value="<c:out value='${nhBillerConfig.id}'/>"/>
      <input type="button" value="Find" onclick="findBiller(this.form, this.form.id.value, 'pick')"/>
      <select name="pick" onchange="this.form.nameBillerConfig.value = this.value.substring(this.value.indexOf(' - ') + 3)"><option value=""></option></select></td></tr>
    <tr><td>Biller name</td><td><input type="text" name="nameBillerConfig" value="<c:out value='${nhBillerConfig.name}'/>"/></td></tr>
<%@ include file="/pages/nhBillerConfig/fields.jspf" %>
  </table>
  <input type="submit" value="Save"/> <a href="nhBillerConfig.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
